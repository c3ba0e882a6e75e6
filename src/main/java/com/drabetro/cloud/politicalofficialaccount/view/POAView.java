/*
 * Shows one account's header (name, fan count, signature and avatar) with a button that subscribes
 * or unsubscribes the current member to that account. bindData fills the views and sets the first
 * button state from the entity. A click reads the attentioned flag to choose subscribe or
 * unsubscribe. Each sends a request and, when the reply's data equals 1, flips the state through
 * updateAttentionState and tells the registered listener. The shared requesting flag means a click
 * is ignored while an earlier request is still waiting for its callback, and cancelRequests stops
 * the latest request of each kind.
 */
package com.drabetro.cloud.politicalofficialaccount.view;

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
import com.drabetro.cloud.politicalofficialaccount.entity.POADetailEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.ToastUtils;

public class POAView extends LinearLayout implements View.OnClickListener {

    private TextView nameView;

    private TextView attentionView;

    private TextView fansView;

    private View lineView;

    private TextView signatureView;

    private ImageView authenticateImage;

    /**
     * Mirrors what the button shows. Only updateAttentionState writes it, and onClick reads it to
     * pick the next request.
     */
    private boolean attentioned;

    private ImageView avatarView;

    private OpenCmsClient subscribeRequest;

    private OpenCmsClient unsubscribeRequest;

    /**
     * The account that subscribe and unsubscribe target; it stays 0 until bindData sets it.
     */
    private int accountId;

    /**
     * Set when subscribe or unsubscribe sends a request and cleared in that request's callback;
     * while set, both methods return at once.
     */
    private boolean requesting;

    private AttentionListener attentionListener;

    /**
     * Keeps the flag and the button's look in step. Subscribed gives a flat grey background with
     * the "attentioned" label; otherwise the background is a left-to-right gradient in the theme
     * colour with the "attention" label. Both backgrounds are built from the same 24dp dimension.
     */
    private void updateAttentionState(boolean attentioned) {
        if (attentioned) {
            this.attentioned = true;
            attentionView.setBackground(ShapeUtils.createRectangleGradientDrawable(getResources().getDimension(R.dimen.DIMEN_24DP),
                    getResources().getColor(R.color.color_dedede)));
            attentionView.setText(getResources().getString(R.string.attentioned_label));
        } else {
            this.attentioned = false;
            attentionView.setBackground(ShapeUtils.createRectangleGradientDrawable(getResources().getDimension(R.dimen.DIMEN_24DP),
                    TemplateManager.getGradientThemeColor(getContext()), GradientDrawable.Orientation.LEFT_RIGHT));
            attentionView.setText(getResources().getString(R.string.attention_label));
        }
    }

    public POAView(Context context) {
        this(context, null);
    }

    public POAView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public POAView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflates the layout into this view itself, so the findViewById lookups that follow search
     * its new children; only the attention button gets a click listener.
     */
    private void initView(Context context) {
        inflate(context, R.layout.official_account_view, this);
        avatarView = (ImageView) findViewById(R.id.top_img);
        authenticateImage = (ImageView) findViewById(R.id.authenticate_img);
        nameView = (TextView) findViewById(R.id.tv_name);
        attentionView = (TextView) findViewById(R.id.tv_attention);
        fansView = (TextView) findViewById(R.id.tv_fans_sum);
        lineView = findViewById(R.id.line);
        signatureView = (TextView) findViewById(R.id.tv_signature);
        attentionView.setOnClickListener(this);
    }

    /**
     * Stores accountId for the later requests, so it must run before any click.
     */
    public void bindData(POADetailEntity entity, boolean isOrg, int accountId) {
        this.accountId = accountId;
        nameView.setText(entity.getAccountName());
        // The fan line shows only when both counts are non-zero: 120 and 1 shows the formatted fan
        // text, while 120 and 0 hides the view.
        if (entity.getSubscribeNum() != 0 && entity.getIssubscribeNum() != 0) {
            String msg = String.format(
                    getResources().getString(R.string.platform_fans), entity.getSubscribeNum() + "");
            fansView.setText(msg);
        } else {
            fansView.setVisibility(GONE);
        }
        String signature;
        // The fallback text is used only when both descriptions are empty; otherwise isOrg picks
        // the FAQ description and any other case picks the plain one.
        if (TextUtils.isEmpty(entity.getDesc()) && TextUtils.isEmpty(entity.getFaqDes())) {
            signature = getResources().getString(R.string.no_desc);
        } else {
            if (isOrg) {
                signature = entity.getFaqDes();
            } else {
                signature = entity.getDesc();
            }
        }
        signatureView.setText(signature);
        authenticateImage.setImageResource(R.drawable.organization_authenticate);
        authenticateImage.setVisibility(GONE);

        // Only the value 1 counts as subscribed; every other value draws the unsubscribed button.
        updateAttentionState(entity.getIssubscribed() == 1);

        ImageLoaderUtils.displayImage(entity.getAvatar(), avatarView, ImageOptionsUtils.getListOptions(ImageOptionsUtils.TYPE_POA_AVATAR));
    }

    /**
     * The null check covers a request field that has not been set yet, because each field is
     * filled only by its first subscribe or unsubscribe call.
     */
    protected void cancelRequest(OpenCmsClient request) {
        if (request != null) {
            request.cancelRequests();
        }
    }

    /**
     * Each new call replaces its field, so only the most recent subscribe and unsubscribe requests
     * can be cancelled here.
     */
    public void cancelRequests() {
        cancelRequest(subscribeRequest);
        cancelRequest(unsubscribeRequest);
    }

    protected void showToast(int resId) {
        ToastUtils.show(getContext(), getContext().getString(resId));
    }

    public void subscribe() {
        if (requesting) {
            return;
        }
        requesting = true;
        // Uses the member id from AccountUtils and the stored accountId; the returned handle is
        // kept so that cancelRequests can stop it.
        subscribeRequest = CTMediaCloudRequest.getInstance().subscribePOA(AccountUtils.getMemberId(getContext()),
                accountId, PlatformCommon.class, new CmsSubscriber<PlatformCommon>(getContext()) {
                    @Override
                    public void onSuccess(PlatformCommon entity) {
                        // Data 1 means the subscription took effect. A non-null reply with other
                        // data only shows the already-subscribed label, and a null reply shows
                        // nothing.
                        if (entity != null && entity.getData() == 1) {
                            updateAttentionState(true);
                            showToast(R.string.attention_success);
                            if (attentionListener != null) {
                                attentionListener.onAttentionChanged(true);
                            }
                        } else if (entity != null) {
                            showToast(R.string.attentioned_label);
                        }
                        // Cleared on every success path, including a null reply, so the button
                        // responds again.
                        requesting = false;
                    }

                    @Override
                    public void onFailure(String error) {
                        showToast(R.string.attention_fail);
                        requesting = false;
                    }
                });
    }

    public void unsubscribe() {
        if (requesting) {
            return;
        }
        requesting = true;
        unsubscribeRequest = CTMediaCloudRequest.getInstance().unsubscribePOA(AccountUtils.getMemberId(getContext()),
                accountId, PlatformCommon.class, new CmsSubscriber<PlatformCommon>(getContext()) {
                    @Override
                    public void onSuccess(PlatformCommon entity) {
                        // A null reply changes nothing and shows no toast; data other than 1
                        // reports failure and leaves the button as it was.
                        if (entity != null) {
                            if (entity.getData() == 1) {
                                updateAttentionState(false);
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
        int id = v.getId();
        // This view listens only to the attention button, but the id check keeps other views from
        // triggering a request.
        if (id == R.id.tv_attention) {
            if (attentioned) {
                unsubscribe();
            } else {
                subscribe();
            }
        }
    }

    /**
     * Holds one listener, which a later call replaces. It is told only about confirmed changes,
     * never about failed requests.
     */
    public void setOnAttentionClickListener(AttentionListener attentionListener) {
        this.attentionListener = attentionListener;
    }

    public interface AttentionListener {
        void onAttentionChanged(boolean attentioned);
    }
}
