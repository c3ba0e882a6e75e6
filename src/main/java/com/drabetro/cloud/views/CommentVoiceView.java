/*
 * A round voice-input toggle. Each tap on the microphone image flips the recording flag and
 * switches between an animated and a static image and between two status texts. It then tells the
 * registered VoiceInputCallback that input started or stopped. The button background is two
 * concentric circles in the template's gradient theme colour, built once in the constructor.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.meizhou.R;

/**
 * 语音评论的view
 *
 */
public class CommentVoiceView extends RelativeLayout implements View.OnClickListener {
    private ImageView voiceView;
    private AnimationDrawable voiceAnimation;
    private TextView inputStatusView;
    private TextView actionStatusView;
    /**
     * Toggled only in onClick; stopVoiceInput changes the display without touching it.
     */
    private boolean recording = false;
    private VoiceInputCallback callback;

    public CommentVoiceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentVoiceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * 根据模版生成按钮背景
     */
    private Drawable createBackground(Context context) {
        int width = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_110DP);
        int height = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_100DP);
        int padding = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_5DP);
        int[] themeColor = TemplateManager.getGradientThemeColor(context);
        // The outer circle is 110dp wide at alpha 51 of 255, a faint halo; the inner 100dp circle
        // keeps full opacity.
        GradientDrawable startDrawable = ShapeUtils.createCircleGradientDrawable(width, width, themeColor, GradientDrawable.Orientation.LEFT_RIGHT);
        startDrawable.setAlpha(51);
        GradientDrawable endDrawable = ShapeUtils.createCircleGradientDrawable(height, height, themeColor, GradientDrawable.Orientation.LEFT_RIGHT);
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{startDrawable, endDrawable});
        // Insetting the inner layer by 5dp on every side leaves 110 − 5 − 5 = 100dp, its own size,
        // so it sits centred in the halo.
        layerDrawable.setLayerInset(1, padding, padding, padding, padding);
        return layerDrawable;
    }

    private void initView(Context context) {
        inflate(context, R.layout.comment_voice_layout, this);
        findViewById(R.id.comment_voice_layout).setBackground(createBackground(context));
        voiceView = (ImageView) findViewById(R.id.comment_voice);
        voiceView.setOnClickListener(this);
        // The animation is set as the background and read back from it, so voiceAnimation is the
        // frame animation the view actually draws.
        int resId = R.drawable.comment_voice_anim;
        voiceView.setBackgroundResource(resId);
        voiceAnimation = (AnimationDrawable) voiceView.getBackground();
        inputStatusView = (TextView) findViewById(R.id.comment_voice_input_status);
        actionStatusView = (TextView) findViewById(R.id.comment_voice_action_status);
    }

    private void startVoiceInput() {
        // stopVoiceInput swaps in a static image, so the animated drawable has to be set and read
        // again before start.
        voiceView.setBackgroundResource(R.drawable.comment_voice_anim);
        voiceAnimation = (AnimationDrawable) voiceView.getBackground();
        voiceAnimation.start();
        inputStatusView.setVisibility(VISIBLE);
        actionStatusView.setText(R.string.click_to_pause_voice_input);
    }

    /**
     * Public so a host can reset the display. The recording flag keeps its value, so the next tap
     * still flips from where it was.
     */
    public void stopVoiceInput() {
        inputStatusView.setVisibility(GONE);
        actionStatusView.setText(R.string.click_to_start_voice_input);
        voiceAnimation.stop();
        voiceView.setBackgroundResource(R.drawable.comment_voice);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.comment_voice:
                // The flag flips before the display changes; the optional callback runs after the
                // view update.
                recording = !recording;
                if (recording) {
                    startVoiceInput();
                    if (null != callback) {
                        callback.onVoiceStart();
                    }
                } else {
                    stopVoiceInput();
                    if (null != callback) {
                        callback.onVoiceStop();
                    }
                }
                break;
            default:
                break;
        }
    }

    public void setCommentViewCallback(VoiceInputCallback callback) {
        this.callback = callback;
    }

    public interface VoiceInputCallback {
        void onVoiceStart();

        void onVoiceStop();
    }
}
