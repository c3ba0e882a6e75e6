/*
 * Shows a play button that starts spoken reading of an article shown in a web view and then
 * toggles play and pause. On the first tap it asks the page, through a JavaScript bridge
 * registered in bind, for the HTML of the element with id content_size. The page calls back
 * getContent, which strips the markup and starts the reading service. Later taps post a play-pause
 * event. While the view is attached, reading-state events from the event bus switch the button
 * between its animated and still images.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.EBAudioVoiceActionEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.service.VoiceReadService;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.common.IntPair;
import com.drabetro.meizhou.R;

import de.greenrobot.event.EventBus;

public class VoiceReadPlayView extends RelativeLayout implements View.OnClickListener {
    private AppCompatImageView playButton;
    private CmsWebView webView;
    private NewItem newItem;
    private boolean isContentReady = false;

    public VoiceReadPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VoiceReadPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        RelativeLayout.inflate(getContext(), R.layout.voice_read_play_view, this);
        playButton = (AppCompatImageView) findViewById(R.id.voice_read_play_btn);
        playButton.setImageResource(R.drawable.voice_read_play_anim4);
        playButton.setOnClickListener(this);
        isContentReady = false;
    }

    private void requestContent() {
        if (webView != null) {
            // The page answers later by calling getContent on the VoiceReadClient object
            // registered in bind. Nothing happens if bind has not run.
            webView.loadUrl("javascript:VoiceReadClient.getContent(document.getElementById(\"content_size\").innerHTML)");
        }
    }

    private void startVoiceRead(String content) {
        Intent intent = new Intent();
        intent.putExtra("content", content);
        intent.putExtra("newItem", newItem);
        VoiceReadService.startVoiceService(getContext(), intent);
        // From now on, taps toggle playback instead of fetching the content again.
        isContentReady = true;
    }

    public void bind(NewItem newItem, CmsWebView webView) {
        this.newItem = newItem;
        this.webView = webView;
        // This name must match the object that requestContent's script calls.
        webView.addJavascriptInterface(this, "VoiceReadClient");
    }

    public void resumeIfPlaying() {
        // If the service is already on this item, the button skips the content fetch, and if it is
        // reading it shows the playing animation at once. bind must have set newItem first.
        if (newItem.equals(VoiceReadService.currentItem)) {
            isContentReady = true;
            if (VoiceReadService.isReading) {
                // A first value of 1 starts the playing animation. The second value is not read by
                // this view.
                onVoiceReadStateChanged(new IntPair(1, 102));
            }
        }
    }

    @JavascriptInterface
    public void getContent(String content) {
        // Example: "<p>Hi&nbsp; there</p>" becomes "Hithere". Tags go first, then entities, then
        // all whitespace.
        content = ActivityUtils.filterHtml(content, "<[^>]*>");
        content = ActivityUtils.filterHtml(content, "&[a-z]*;");
        content = ActivityUtils.filterHtml(content, "\\s");
        startVoiceRead(content);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered by method name for IntPair events, so onVoiceReadStateChanged must keep that
        // name and parameter type. The matching unregister is in onDetachedFromWindow.
        EventBus.getDefault().register(this, "onVoiceReadStateChanged", IntPair.class);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.voice_read_play_btn:
                if (isContentReady)
                    EventBus.getDefault().post(new EBAudioVoiceActionEntity(EBAudioVoiceActionEntity.PLAY_PAUSE, EBAudioVoiceActionEntity.TYPE_VOICE));
                else
                    requestContent();
                break;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * State 1 swaps in the animated drawable and starts it. States 2 and 3 restore the still
     * image, and any other state leaves the button unchanged. The cast requires
     * voice_read_play_anim to be an animation-list drawable.
     */
    public void onVoiceReadStateChanged(IntPair pair) {
        int state = pair.first;
        switch (state) {
            case 1:
                playButton.setImageResource(R.drawable.voice_read_play_anim);
                AnimationDrawable drawable = (AnimationDrawable) playButton.getDrawable();
                drawable.start();
                break;
            case 2:
            case 3:
                playButton.setImageResource(R.drawable.voice_read_play_anim4);
                break;
        }
    }
}
