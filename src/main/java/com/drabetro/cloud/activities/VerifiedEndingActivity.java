/*
 * Shows the account's identity verification result in one of three panels, chosen from the stored
 * AccountEntity: a submitted panel, a rejection panel with the reason and a retry button, or a
 * verified panel with avatar, real name and a masked ID number. initData subscribes the activity
 * to AccountEntity events on the default EventBus, and onDestroy unsubscribes it. The buttons post
 * the account entity, and because this activity is itself subscribed to that type, afterVerified
 * receives the post and closes the screen.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.crypto.TagStyler;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.BgTool;

public class VerifiedEndingActivity extends BaseActivity {

    private LinearLayout notPassLayout;
    private LinearLayout submittedLayout;
    private Button reCertificationButton;
    private Button submittedButton;
    private TextView notPassNoticeView;
    private AccountEntity accountEntity;
    private boolean isFromUploadIdCard;
    private TextView titleRightView;
    private RelativeLayout verifiedLayout;
    private ImageView avatarView;
    private TextView realNameView;
    private TextView identityNumView;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_verified_ending;
    }

    @Override
    protected void initView() {
        ((TitleView) findView(R.id.title_view)).setTitle(R.string.Verified);
        // The title bar's right view shows an icon glyph, and onClick uses it to open the
        // common-problems page.
        titleRightView = (TextView) findView(R.id.title_right);
        titleRightView.setOnClickListener(this);
        titleRightView.setVisibility(View.VISIBLE);
        BgTool.setTextBgIcon(this, titleRightView, R.string.txicon_top_back_48);

        notPassLayout = (LinearLayout) findView(R.id.ll_not_pass);
        notPassNoticeView = (TextView) findView(R.id.not_pass_verified_notice);
        reCertificationButton = (Button) findView(R.id.re_certification);
        // Each button's background is cast to a GradientDrawable and recoloured with the theme
        // colour, so the layout must give both buttons that drawable type.
        TagStyler.setDrawableColor((GradientDrawable) reCertificationButton.getBackground(), ActivityUtils.getThemeColor(this));

        submittedLayout = (LinearLayout) findView(R.id.ll_submitted);
        submittedButton = (Button) findView(R.id.submitted);
        TagStyler.setDrawableColor((GradientDrawable) submittedButton.getBackground(), ActivityUtils.getThemeColor(this));

        verifiedLayout = (RelativeLayout) findView(R.id.rl_verified);
        avatarView = (ImageView) findView(R.id.avatar);
        realNameView = (TextView) findView(R.id.real_name);
        identityNumView = (TextView) findView(R.id.identity_num);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        accountEntity = AccountUtils.getAccountEntity(this);
        // Registers afterVerified as the handler for AccountEntity events; it stays paired with
        // the unregister in onDestroy so a finished activity is not left registered.
        de.greenrobot.event.EventBus.getDefault().register(this, "afterVerified", AccountEntity.class);
        if (getIntent() != null) {
            // Arriving from the handheld ID card upload screen overrides the stored state:
            // afterViewInit then shows the submitted panel whatever cert_state holds.
            isFromUploadIdCard = getIntent().getBooleanExtra("isFromUploadHandheldIDCardActivity", false);
        }
    }

    @Override
    protected void afterViewInit() {
        if (isFromUploadIdCard) {
            submittedLayout.setVisibility(View.VISIBLE);
            submittedButton.setOnClickListener(this);
            return;
        }
        // With no stored account, none of the three panels is made visible.
        if (accountEntity != null) {
            // Any state other than -1 and 1 falls to the default branch and shows the submitted
            // panel.
            switch (accountEntity.getCert_state()) {
                // rejected
                case -1:
                    notPassLayout.setVisibility(View.VISIBLE);
                    // The rejection reason is substituted into the not_pass_verified_notice format
                    // string.
                    notPassNoticeView.setText(String.format(getResources().getString(R.string.not_pass_verified_notice), accountEntity.getMember_reject_reason()));
                    reCertificationButton.setOnClickListener(this);
                    break;
                // verified
                case 1:
                    verifiedLayout.setVisibility(View.VISIBLE);
                    submittedButton.setOnClickListener(this);
                    imageLoader.displayImage(accountEntity.getThumb(), avatarView);
                    realNameView.setText(accountEntity.getTruename());
                    // show only the first character and the tail of the ID card number
                    String idNumberHead = accountEntity.getId_card_number().substring(0, 1);
                    String idNumberTail = accountEntity.getId_card_number().substring(15);
                    // For an 18-character number such as ABCDEFGHIJKLMNOPQR, the head is A and
                    // substring(15) gives PQR, so the view shows A*************PQR.
                    String id_card_number = idNumberHead + "*************" + idNumberTail;
                    identityNumView.setText(id_card_number);
                    break;
                default:
                    submittedLayout.setVisibility(View.VISIBLE);
                    submittedButton.setOnClickListener(this);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.re_certification:
                // The post reaches every AccountEntity subscriber, this activity included, so this
                // screen finishes while EditVerifiedActivity opens.
                de.greenrobot.event.EventBus.getDefault().post(accountEntity);
                startActivity(new Intent(this, EditVerifiedActivity.class));
                break;
            case R.id.submitted:
                // Only posts the event; afterVerified then finishes this activity.
                de.greenrobot.event.EventBus.getDefault().post(accountEntity);
                break;
            case R.id.title_right:
                Intent intent = new Intent(this, LinkActivity.class);
                intent.putExtra("isShareVisi", false);
                // Sends the account's cert_html to LinkActivity with sharing hidden, reading the
                // accountEntity that initData loaded.
                intent.putExtra("html", accountEntity.getCert_html());
                intent.putExtra("title", getResources().getString(R.string.verified_common_problem));
                startActivity(intent);
                break;
        }
    }

    /**
     * The event's content is unused, so any AccountEntity post made while the activity is
     * registered closes it.
     */
    public void afterVerified(AccountEntity accountEntity) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

}
