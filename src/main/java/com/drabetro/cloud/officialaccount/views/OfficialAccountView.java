/*
 * Header card for one official account, with a follow button. bindData copies a
 * PlatformDetailEntity into the views and stores platformId. Tapping the button then calls
 * subscribe or unsubscribe depending on the attentioned flag, and each sends one request for the
 * current member and that platformId. On a response code of 1, the button is redrawn through
 * updateAttentionButton and the AttentionListener is told. The requesting flag allows only one
 * request at a time, and cancelRequests stops the stored clients.
 */
package com.drabetro.cloud.officialaccount.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.crypto.ImageLoaderUtils;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.officialaccount.entity.PlatformCommon;
import com.drabetro.cloud.officialaccount.entity.PlatformDetailEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.ToastUtils;

public class OfficialAccountView extends LinearLayout implements View.OnClickListener {
    
    private TextView attentionButton;
    private TextView nameView;
    private TextView fansView;
    private TextView signatureView;
    private ImageView topImageView;
    private ImageView authenticateView;
    private String platformId;
    private View lineView;
    /**
     * Mirrors the button's drawn state. Only updateAttentionButton sets it, and onClick reads it
     * to choose between subscribe and unsubscribe, so the choice rests on local state rather than
     * on a fresh server check.
     */
    private boolean attentioned;
    /**
     * Set before either request is sent and cleared in both the success and failure callbacks, so
     * taps made while a request is pending are ignored.
     */
    private boolean requesting;
    private OpenCmsClient subscribeRequest;
    private OpenCmsClient unsubscribeRequest;
    private AttentionListener attentionListener;
    
    public OfficialAccountView(Context context) {
        this(context, null);
    }
    
    public OfficialAccountView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public OfficialAccountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
    
    /**
     * true draws a grey rounded fill with the followed label; false draws the theme gradient
     * running left to right with the follow label. Both use the DIMEN_24DP corner size.
     */
    private void updateAttentionButton(boolean attention) {
        if (attention) {
            attentioned = true;
            attentionButton.setBackground(ShapeUtils.createRectangleGradientDrawable(getResources().getDimension(R.dimen.DIMEN_24DP), getResources().getColor(R.color.color_dedede)));
            attentionButton.setText(getResources().getString(R.string.attentioned_label));
        } else {
            attentioned = false;
            attentionButton.setBackground(ShapeUtils.createRectangleGradientDrawable(getResources().getDimension(R.dimen.DIMEN_24DP), TemplateManager.getGradientThemeColor(getContext()), GradientDrawable.Orientation.LEFT_RIGHT));
            attentionButton.setText(getResources().getString(R.string.attention_label));
        }
    }
    
    private void initView(Context context) {
        LinearLayout.inflate(context, R.layout.official_account_view, this);
        topImageView = (ImageView) findViewById(R.id.top_img);
        authenticateView = (ImageView) findViewById(R.id.authenticate_img);
        nameView = (TextView) findViewById(R.id.tv_name);
        attentionButton = (TextView) findViewById(R.id.tv_attention);
        fansView = (TextView) findViewById(R.id.tv_fans_sum);
        lineView = findViewById(R.id.line);
        signatureView = (TextView) findViewById(R.id.tv_signature);
        
        attentionButton.setOnClickListener(this);
    }
    
    /**
     * platformId is stored here and used by later subscribe and unsubscribe calls, so bindData
     * must run before the button is tapped.
     */
    public void bindData(PlatformDetailEntity accountDetail, boolean isFaq, String platformId) {
        this.platformId = platformId;
        String platformName = accountDetail.getAccountName();
        nameView.setText(platformName);
        // fansView and authenticateView are only ever set to GONE in this method, never back to
        // VISIBLE. Once hidden on one call, they stay hidden on a later call that does have data
        // for them.
        if (accountDetail.getSubscribeNum() == 0 || accountDetail.getIssubscribeNum() == 0) {
            fansView.setVisibility(GONE);
        } else {
            String fans = String.format(getResources().getString(R.string.platform_fans), "" + accountDetail.getSubscribeNum());
            fansView.setText(fans);
        }
        String desc = "";
        if (TextUtils.isEmpty(accountDetail.getDesc()) && TextUtils.isEmpty(accountDetail.getFaqDes())) {
            desc = getResources().getString(R.string.no_desc);
        } else {
            // The choice follows isFaq alone. For example, with isFaq true, faqDes empty and desc
            // "abc", the shown text is empty rather than "abc".
            if (isFaq) {
                desc = accountDetail.getFaqDes();
            } else {
                desc = accountDetail.getDesc();
            }
        }
        signatureView.setText(desc);
        if (accountDetail.getType() == 0 && accountDetail.getIs_verify() == 1) {
            authenticateView.setBackgroundResource(R.drawable.personal_authenticate);
        } else if (accountDetail.getType() == 1 && accountDetail.getIs_verify() == 1) {
            authenticateView.setBackgroundResource(R.drawable.organization_authenticate);
        } else {
            authenticateView.setVisibility(GONE);
        }
        updateAttentionButton(accountDetail.getIssubscribed() == 1);
        ImageLoaderUtils.displayImage(accountDetail.getAvatar(), topImageView, ImageOptionsUtils.getListOptions(ImageOptionsUtils.TYPE_POA_AVATAR));
    }
    
    protected void cancelRequest(OpenCmsClient client) {
        // client is null when the matching request was never sent.
        if (client != null) {
            client.cancelRequests();
        }
    }
    
    public void cancelRequests() {
        cancelRequest(subscribeRequest);
        cancelRequest(unsubscribeRequest);
    }
    
    protected void showToast(int resId) {
        ToastUtils.show(getContext(), getContext().getString(resId));
    }
    
    public void subscribe() {
        if (requesting) return;
        requesting = true;
        // The returned client is kept so that cancelRequests can stop it later.
        subscribeRequest = CTMediaCloudRequest.getInstance().subscribeOA(AccountUtils.getMemberId(getContext()), platformId, PlatformCommon.class, new CmsSubscriber<PlatformCommon>(getContext()) {
            @Override
            public void onSuccess(PlatformCommon common) {
                // Only data 1 counts as a new follow. Any other value shows the followed label as
                // a toast and leaves the button as it was.
                if (common.getData() == 1) {
                    updateAttentionButton(true);
                    showToast(R.string.attention_success);
                    if (attentionListener != null) {
                        attentionListener.onAttentionChanged(true);
                    }
                } else {
                    showToast(R.string.attentioned_label);
                }
                requesting = false;
            }
            
            @Override
            public void onFailure(String msg) {
                showToast(R.string.attention_fail);
                requesting = false;
            }
        });
    }
    
    public void unsubscribe() {
        if (requesting) return;
        requesting = true;
        unsubscribeRequest = CTMediaCloudRequest.getInstance().unsubscribeOA(AccountUtils.getMemberId(getContext()), platformId, PlatformCommon.class, new CmsSubscriber<PlatformCommon>(getContext()) {
            @Override
            public void onSuccess(PlatformCommon common) {
                // A null response only clears requesting, with no toast and no change of state.
                if (common != null) {
                    if (common.getData() == 1) {
                        updateAttentionButton(false);
                        showToast(R.string.attention_cancel_success);
                        if (attentionListener != null) {
                            attentionListener.onAttentionChanged(false);
                        }
                    } else {
                        showToast(R.string.attention_cancel_fail);
                    }
                }
                requesting = false;
            }
            
            @Override
            public void onFailure(String msg) {
                showToast(R.string.attention_cancel_fail);
                requesting = false;
            }
        });
    }
    
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_attention) {
            if (attentioned) {
                unsubscribe();
            } else {
                subscribe();
            }
        }
        
    }
    
    public void setOnAttentionClickListener(AttentionListener listener) {
        this.attentionListener = listener;
    }
    
    public interface AttentionListener {
        void onAttentionChanged(boolean isAttention);
    }
}
