/*
 * Shows a floating bar for the item being voice-read or audio-played, with a title, a play/pause
 * button, a close button and a round animated icon. It collapses by sliding the root layout's left
 * margin until only the icon is left at the right edge. The type field picks which service
 * supplies the current item and the playing state. bindEntity sets the title and icon state, and
 * onUpdateUI keeps them in step with IntPair events from the default EventBus while the view is
 * attached. Play and close taps post EBAudioVoiceActionEntity events instead of acting directly,
 * and the collapsed flag is shared by animateControls, toggleControls and restoreControls.
 */
package com.drabetro.cloud.views;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import app.crypto.ColorBlendUtil;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.EBAudioVoiceActionEntity;
import com.drabetro.cloud.entities.EBAudioVoiceVisiEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.service.FiveAudioPlayService;
import com.drabetro.cloud.service.VoiceReadService;
import com.drabetro.common.IntPair;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.BgTool;
import com.cytero.librarys.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Floating player bar for voice reading (TYPE_VOICE) or audio playback (other types). It can
 * collapse to just the round icon at its right edge and expand back.
 */
public class AudioVoiceControlView extends RelativeLayout implements View.OnClickListener {
    private AppCompatTextView playText;
    private AppCompatTextView clearText;
    private AppCompatTextView titleText;
    private AppCompatImageView animImage;
    private View rootLayout;

    /**
     * Set by setType and by each onUpdateUI call. It is compared with the EBAudioVoiceActionEntity
     * types to choose the service that supplies the current item and playing state, and it is sent
     * along in every posted action event.
     */
    private int type;
    private int themeColor;

    /**
     * True while only the icon is shown. It flips at the start of animateControls and
     * toggleControls, and restoreControls clears it.
     */
    private boolean collapsed = false;
    /**
     * When false, taps on the bar body do not open the detail screen; the play, close and icon
     * taps still work.
     */
    private boolean enableClick = true;

    /**
     * Cached by bindEntity as total width minus icon width minus 4dp, which is the left margin
     * that leaves only the icon visible; setVoiceReadRootMarginLeft adds to it. It stays 0 until
     * bindEntity runs.
     */
    int rootMarginOffset;

    public AudioVoiceControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AudioVoiceControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflates the layout into this view, wires the click targets, tints the play glyph with the
     * theme colour and paints the icon as a 38dp circle with the theme gradient.
     */
    private void initView(final Context context) {
        themeColor = ActivityUtils.getThemeColor(context);
        inflate(context, R.layout.audio_voice_control_view, this);
        rootLayout  = findViewById(R.id.voice_root_layout);

        playText = (AppCompatTextView) findViewById(R.id.audio_voice_play);
        playText.setOnClickListener(this);
        BgTool.setTextColorAndIcon(getContext(), playText, R.string.text_icon_play2);
        playText.setTextColor(themeColor);

        clearText = (AppCompatTextView) findViewById(R.id.audio_voice_clear);
        clearText.setOnClickListener(this);
        BgTool.setTextColorAndIcon(getContext(), clearText, R.string.text_icon_close);

        animImage = (AppCompatImageView) findViewById(R.id.audio_voice_anim);
        animImage.setBackground(ShapeUtils.createCircleGradientDrawable(getResources().
                        getDimensionPixelSize(R.dimen.DIMEN_38DP),
                getResources().getDimensionPixelSize(R.dimen.DIMEN_38DP),
                TemplateManager.getGradientThemeColor(context), GradientDrawable.Orientation.LEFT_RIGHT));
        animImage.setImageResource(R.drawable.voice_read_play_anim4);
        // Tapping the icon toggles between collapsed and expanded without the shrink step, because
        // animateControls(false) never reaches the body of animateIconSize.
        animImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                animateControls(false);
            }
        });

        titleText = (AppCompatTextView) findViewById(R.id.audio_voice_title);

        // A tap on the bar body opens the detail screen for the current item, wrapped as a
        // one-item list at position 0 and passed in the bundle under "entity".
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!enableClick){
                    return;
                }
                NewItem item;
                // TYPE_VOICE reads the current item from VoiceReadService; every other type reads it
                // from FiveAudioPlayService.
                if (type == EBAudioVoiceActionEntity.TYPE_VOICE) {
                    item = VoiceReadService.currentItem;
                } else {
                    item = FiveAudioPlayService.currentItem;
                }
                NewsItemEntity entity = new NewsItemEntity();
                List<NewItem> lists = new ArrayList<>();
                lists.add(item);
                entity.setLists(lists);
                entity.setPosition(0);
                Bundle bundle = new Bundle();
                bundle.putSerializable("entity", entity);

                ActivityUtils.startNewsDetailActivity(context, new Intent(), bundle, item, true);
            }
        });
    }

    /**
     * Does nothing unless expand is true, which only a close tap passes. Over 500 ms the icon
     * shrinks from base to zero while its left margin grows by half as much, so its centre stays
     * fixed: with base 38, value 20 gives size 18 and margin 10, and the centre sits at 19.
     */
    private void animateIconSize(final boolean expand) {
        if (!expand) return;

        final int base = getResources().getDimensionPixelSize(R.dimen.DIMEN_38DP);
        ValueAnimator va = ValueAnimator.ofInt(0, base);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                RelativeLayout.LayoutParams imageLayoutParams = (RelativeLayout.LayoutParams) animImage.getLayoutParams();
                imageLayoutParams.setMargins(value / 2, 0, 0, 0);
                imageLayoutParams.height = base - value;
                imageLayoutParams.width = base - value;
                animImage.setLayoutParams(imageLayoutParams);
                animImage.requestLayout();
            }
        });
        va.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // When the shrink ends, action 4 is posted for the current type. The bar is then
                // reset to its expanded layout, so it starts fully expanded the next time it is
                // shown.
                EventBus.getDefault().post(new EBAudioVoiceActionEntity(4, type));
                restoreControls();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        va.setDuration(500);
        va.start();
    }

    /**
     * Returns every part to the expanded state at once: full-size icon with no margin, visible
     * texts, rounded background, clickable, root margin 0, and collapsed cleared.
     */
    private void restoreControls() {
        collapsed = false;
        RelativeLayout.LayoutParams imageLayoutParams = (RelativeLayout.LayoutParams) animImage.getLayoutParams();
        imageLayoutParams.setMargins(0, 0, 0, 0);
        int base = getResources().getDimensionPixelSize(R.dimen.DIMEN_38DP);
        imageLayoutParams.height = base;
        imageLayoutParams.width = base;
        animImage.setLayoutParams(imageLayoutParams);
        playText.setVisibility(VISIBLE);
        clearText.setVisibility(VISIBLE);
        titleText.setVisibility(VISIBLE);
        rootLayout.setBackgroundResource(R.drawable.voice_read_control_shape);
        setClickable(true);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rootLayout.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, 0);
        rootLayout.setLayoutParams(layoutParams);
        requestLayout();
    }

    /**
     * Shows the item's title as marquee text, then derives the icon state from the service flags
     * and routes it through onUpdateUI. The state is 1 when the service matching type is reading
     * or playing, and 2 otherwise, including for any type that is neither voice nor audio.
     */
    public void bindEntity(EBAudioVoiceVisiEntity entity) {
        titleText.setText(entity.newItem.getTitle());
        ViewUtil.setMarqueeText(titleText);

        int state;
        if (type == EBAudioVoiceActionEntity.TYPE_VOICE && VoiceReadService.isReading) {
            state = 1;
        } else if (type == EBAudioVoiceActionEntity.TYPE_AUDIO && FiveAudioPlayService.playing) {
            state = 1;
        } else {
            state = 2;
        }
        onUpdateUI(new IntPair(state, type));

        // Measured widths are only set after a measure pass, so calling this before layout caches
        // an offset built from zeros.
        rootMarginOffset = getMeasuredWidth() - animImage.getMeasuredWidth() - getResources().getDimensionPixelSize(R.dimen.DIMEN_4DP);
    }

    /**
     * Slides the root layout's left margin over 500 ms between 0 and the collapsed offset, then
     * passes showSmallIcon to animateIconSize when the slide ends.
     */
    public void animateControls(final boolean showSmallIcon) {
        final int totalWidth = getMeasuredWidth();
        final int imageWidth = animImage.getMeasuredWidth();
        final int margin = getResources().getDimensionPixelSize(R.dimen.DIMEN_4DP);

        ValueAnimator valueAnimator = null;
        // Assigns and tests in one step, so collapsed already holds the new state here and true
        // means slide towards collapse. Example: width 300, icon 38 and margin 4 give a range of 0
        // to 258.
        if (collapsed = !collapsed) {
            valueAnimator = ValueAnimator.ofInt(0, totalWidth - imageWidth - margin);
        } else {
            valueAnimator = ValueAnimator.ofInt(totalWidth - imageWidth - margin, 0);
        }

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                if (collapsed) {
                    // During a collapse, the texts, background and clickability go only in the
                    // last stretch, once the margin passes width minus icon minus 8dp (254 in the
                    // example).
                    if (value > totalWidth - imageWidth - 2 * margin) {
                        playText.setVisibility(GONE);
                        clearText.setVisibility(GONE);
                        titleText.setVisibility(GONE);
                        rootLayout.setBackgroundColor(Color.TRANSPARENT);
                        setClickable(false);
                    }
                } else {
                    // During an expand they come back as soon as the margin drops below that same
                    // threshold, which happens near the start of the slide.
                    if (value < totalWidth - imageWidth - 2 * margin) {
                        playText.setVisibility(VISIBLE);
                        clearText.setVisibility(VISIBLE);
                        titleText.setVisibility(VISIBLE);
                        rootLayout.setBackgroundResource(R.drawable.voice_read_control_shape);
                        setClickable(true);
                    }
                }
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rootLayout.getLayoutParams();
                // Only the left margin changes on the root layout's params; requestLayout makes
                // the new margin take effect.
                layoutParams.setMargins(value, 0, 0, 0);
                requestLayout();
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animateIconSize(showSmallIcon);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        valueAnimator.setDuration(500);
        valueAnimator.start();
    }

    /**
     * Jumps straight to the opposite end state with no animation and no icon shrink. The target
     * margin is width minus icon width minus 4dp when collapsing, and 0 when expanding.
     */
    public void toggleControls() {
        final int margin = getResources().getDimensionPixelSize(R.dimen.DIMEN_4DP);

        int endStage = 0;
        if (collapsed = !collapsed) {
            endStage = getMeasuredWidth() - animImage.getMeasuredWidth() - margin;
        }

        playText.setVisibility(collapsed ? GONE : VISIBLE);
        clearText.setVisibility(collapsed ? GONE : VISIBLE);
        titleText.setVisibility(collapsed ? GONE : VISIBLE);
        if (collapsed) {
            rootLayout.setBackgroundColor(Color.TRANSPARENT);
        } else {
            rootLayout.setBackgroundResource(R.drawable.voice_read_control_shape);
        }
        setClickable(!collapsed);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rootLayout.getLayoutParams();
        layoutParams.setMargins(endStage, 0, 0, 0);
        requestLayout();
    }

    public boolean isCollapsed() {
        return collapsed;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers only the method named onUpdateUI, for IntPair events. The registration is
        // removed in onDetachedFromWindow, so a detached view gets no updates.
        EventBus.getDefault().register(this, "onUpdateUI", IntPair.class);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.audio_voice_clear:
                // The close button collapses the bar and then shrinks the icon, and the shrink
                // ends by posting action 4.
                animateControls(true);
                break;
            case R.id.audio_voice_play:
                // The play tap changes no UI itself; its glyph changes only when onUpdateUI
                // receives a new state.
                EventBus.getDefault().post(new EBAudioVoiceActionEntity(2, type));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * first carries the state code and second the type, and type is stored even for codes that
     * fall to default. Codes 2 and 3 show the pause glyph with a still icon; code 1 shows the play
     * glyph and starts the frame animation.
     */
    public void onUpdateUI(IntPair action) {
        type = action.second;
        int tag = action.first;
        switch (tag) {
            case 2:
            case 3:
                BgTool.setTextColorAndIcon(getContext(), playText, R.string.text_icon_pause2);
                animImage.setImageResource(R.drawable.voice_read_play_anim4);
                break;
            case 1:
                BgTool.setTextColorAndIcon(getContext(), playText, R.string.text_icon_play2);
                animImage.setImageResource(R.drawable.voice_read_play_anim);
                ((AnimationDrawable)(animImage.getDrawable())).start();
                break;
            default:
                break;
        }
    }

    /**
     * With isLevelDefault, the icon circle becomes a flat fill of the theme colour at alpha 127,
     * because both gradient stops are equal; otherwise the theme gradient is used again.
     */
    public void setAudioPlayTextColor(boolean isLevelDefault) {
        final int iconSize = getResources().getDimensionPixelSize(R.dimen.DIMEN_38DP);
        final int alphaColor = ColorBlendUtil.withAlpha(127, themeColor);
        final int[] colors = {alphaColor, alphaColor};
        animImage.setBackground(ShapeUtils.createCircleGradientDrawable(iconSize, iconSize,
                isLevelDefault ? colors : TemplateManager.getGradientThemeColor(getContext()), GradientDrawable.Orientation.LEFT_RIGHT));
    }

    public void setEnableClick(boolean enableClick) {
        this.enableClick = enableClick;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Positions the root layout relative to the collapsed position: marginLeft 0 gives exactly the
     * collapsed margin, and negative values move it left. The result depends on rootMarginOffset
     * having been set by bindEntity.
     */
    public void setVoiceReadRootMarginLeft(int marginLeft) {
        final int margin = rootMarginOffset + marginLeft;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rootLayout.getLayoutParams();
        layoutParams.setMargins(margin, 0, 0, 0);
        requestLayout();
    }
}
