/*
 * Shows a one-time, full-screen guide over the news detail screen. It has a voice step and, only
 * when system comments are on, an emoji step; each step's button either moves to the next step or
 * closes the dialog.
 */
package app.comment;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.SharePreferenceHelper;
import com.drabetro.meizhou.R;

public class NewsGuideDialog {
    public static void showDetailNewsGuide(final Activity activity){
        if(SharePreferenceHelper.hasShowDetailNewsGuide(activity)){
            return;
        }
        // The shown flag is saved before the dialog appears, so the guide is skipped next time
        // even if this one is never finished.
        SharePreferenceHelper.setShowDetailNewsGuide(activity, true);
        final Dialog dialog = new Dialog(activity, R.style.dialog);
        View guideView = LayoutInflater.from(activity).inflate(R.layout.detail_news_guide,null);
        dialog.setContentView(guideView);
        // Neither the back key nor a touch outside closes it; only the step buttons do.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        final View voiceLayout = guideView.findViewById(R.id.guide_voice_layout);
        final View emojiLayout = guideView.findViewById(R.id.guide_emoji_layout);
        final View voiceKnowButton = guideView.findViewById(R.id.guide_voice_know);
        final View emojiKnowButton = guideView.findViewById(R.id.guide_emoji_know);
        voiceKnowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                voiceLayout.setVisibility(View.GONE);
                // Without system comments the emoji step is skipped, and the first button closes
                // the dialog.
                if (ActivityUtils.isOpenSysComment(activity))
                    emojiLayout.setVisibility(View.VISIBLE);
                else
                    dialog.dismiss();
            }
        });

        emojiKnowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emojiKnowButton.setVisibility(View.GONE);
                dialog.dismiss();
            }
        });

        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The window fills the screen at 0.6 alpha over a transparent background, so the page
        // stays visible behind the guide.
        params.alpha = 0.6f;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        window.setBackgroundDrawableResource(R.color.transparent);
        dialog.show();
    }
}
