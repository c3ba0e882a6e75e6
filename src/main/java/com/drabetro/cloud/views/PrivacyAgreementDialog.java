/*
 * Gates startup on the user accepting the user agreement and the privacy policy. showPrivacyDialog
 * checks a stored flag. If the terms were already accepted, it initializes third-party SDKs and
 * calls the continuation listener straight away. Otherwise it shows a bottom-anchored dialog that
 * cannot be canceled: its continue button saves the flag and does the same work, and its exit
 * button finishes the activity. Two spans in the link text open PrivacyActivity on one document or
 * the other. getThirdPartyInfoUrl separately builds the third-party information page address from
 * a fixed base URL.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.drabetro.cloud.activities.PrivacyActivity;
import com.drabetro.cloud.base.CmsCloudApplication;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.entities.AgreementEntity;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.XmlUtils;

import java.net.MalformedURLException;
import java.net.URL;

public class PrivacyAgreementDialog {


    /**
     * Keeps only the protocol and host of the fixed base URL, drops its path, and appends the
     * static page path. MalformedURLException is rethrown unchecked, so callers need not handle
     * it.
     */
    public static String getThirdPartyInfoUrl() {
        URL url = null;
        try {
            url = new URL("https://m-api.news.example/v2/");
        } catch (MalformedURLException e) {
            throw new RuntimeException(e);
        }
        String host = url.getHost();
        String protocol = url.getProtocol();
        return protocol + "://" + host + "/static/thirdpartyinformation.html ";
    }

    public static void showPrivacyDialog(Context context, final AgreementEntity entity, View.OnClickListener onClickListener) {
        // Already accepted: the dialog is skipped, and SDK setup runs only when the context is an
        // Activity whose Application is CmsCloudApplication. The listener receives a null view on
        // this path, so it must not depend on its argument.
        if (XmlUtils.getInstance(context).getKeyBooleanValue("USER_AGREEMENT_PRIVACY", false)) {
            if (context instanceof Activity && ((Activity) context).getApplication() instanceof CmsCloudApplication) {
                ((CmsCloudApplication) ((Activity) context).getApplication()).initThirdSDK();
            }
            if (onClickListener != null) {
                onClickListener.onClick(null);
            }
            return;
        }
        // Neither the back key nor an outside touch closes the dialog, so the user has to choose
        // exit or continue.
        final Dialog dialog = new Dialog(context, R.style.dialog);
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_declaration_layout, null);
        dialog.setContentView(v);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        Window window = dialog.getWindow();

        View contentView = v.findViewById(R.id.declaration_layout);

        float radius = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_6DP);

        contentView.setBackground(ShapeUtils.createRectangleGradientDrawable(radius, Color.WHITE));

        v.findViewById(R.id.btn_layout).setBackground(ShapeUtils.createRectangleGradientDrawable(new float[]{0, 0, 0, 0, radius, radius, radius, radius}, context.getResources().getColor(R.color.color_f2f2f2)));

        TextView msgView = (TextView) v.findViewById(R.id.declaration_msg);
        // The app name fills both placeholders of the declaration text, which is then parsed as
        // HTML. ScrollingMovementMethod lets long text scroll inside the view.
        msgView.setText(Html.fromHtml(String.format(context.getString(R.string.declaration_message), context.getString(com.zt.player.R.string.app_name), context.getString(com.zt.player.R.string.app_name))));
        msgView.setMovementMethod(ScrollingMovementMethod.getInstance());

        v.findViewById(R.id.btn_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Requires an Activity context, which is finished right after the dialog closes.
                dialog.dismiss();
                ((Activity) context).finish();
            }
        });
        v.findViewById(R.id.btn_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is saved before the listener runs, and here the listener receives the
                // continue button's view.
                dialog.dismiss();
                XmlUtils.getInstance(context).saveKey("USER_AGREEMENT_PRIVACY", true);

                if (context instanceof Activity && ((Activity) context).getApplication() instanceof CmsCloudApplication) {
                    ((CmsCloudApplication) ((Activity) context).getApplication()).initThirdSDK();
                }
                if (onClickListener != null) {
                    onClickListener.onClick(view);
                }
            }
        });
        TextView linkTv = (TextView) v.findViewById(R.id.declaration_read);
        SpannableString linkSpan = new SpannableString(context.getString(R.string.user_agreement_privacy));
        // Character ranges 7 to 11 and 12 to 16 of the localized string are colored and made
        // clickable. These are fixed offsets, so changing the string's wording means moving them.
        // INCLUSIVE_EXCLUSIVE extends a span over text inserted at its start but not at its end.
        linkSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_4a90e2)), 7, 11, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        linkSpan.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, PrivacyActivity.class);
                intent.putExtra("agreementEntity", entity);
                intent.putExtra("agreementType", PrivacyActivity.AgreementType.USER_AGREEMENT);
                context.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // ClickableSpan underlines by default; this keeps only the color.
                ds.setUnderlineText(false);
            }
        }, 7, 11, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        linkSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_4a90e2)), 12, 16, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        linkSpan.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, PrivacyActivity.class);
                intent.putExtra("agreementEntity", entity);
                intent.putExtra("agreementType", PrivacyActivity.AgreementType.PRIVACY_AGREEMENT);
                context.startActivity(intent);

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, 12, 16, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        linkTv.setText(linkSpan);
        // LinkMovementMethod routes taps to the ClickableSpans; without it they would not respond.
        linkTv.setMovementMethod(LinkMovementMethod.getInstance());

        ViewGroup.LayoutParams params = v.getLayoutParams();
        // The content view spans the full width, and the window is anchored to the bottom at full
        // width with a transparent background, so only the drawn shapes show.
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        v.setLayoutParams(params);

        WindowManager.LayoutParams wl = window.getAttributes();

        wl.gravity = Gravity.BOTTOM;

        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        window.setBackgroundDrawableResource(R.color.transparent);

        dialog.show();
    }

}
