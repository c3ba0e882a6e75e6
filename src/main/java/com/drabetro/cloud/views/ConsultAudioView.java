/*
 * Renders one voice comment as a tappable bubble that shows the clip length and plays the audio
 * through a MediaPlayer handed in by bindPlayer. The first tap prepares the player asynchronously.
 * When onPrepared fires, it posts message 997 half a second later, and that message calls replay
 * to start from zero. Later taps pause or resume. Before playing, the view pauses the other
 * players and stops the other views' animations registered in the shared AppData maps, telling
 * itself apart by the key suffix audioUrl plus index. bindPlayer must run before the first tap
 * because prepareAudio dereferences the player.
 */
package com.drabetro.cloud.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.AppData;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.AppUtil;
import com.cytero.librarys.utils.DensityUtil;
import com.cytero.librarys.utils.ToastUtils;

import app.crypto.AppLogger;

import java.io.IOException;
import java.util.Map;

/**
 * 互动问答列表 - 语音评论
 */
@SuppressLint({"DefaultLocale", "HandlerLeak"})
public class ConsultAudioView extends LinearLayout implements MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

    private static final String TAG = ConsultAudioView.class.getName();
    private LinearLayout container;

    private ImageView icon;
    private TextView timeText;

    // 动画
    private AnimationDrawable animation;

    // Shared player set by bindPlayer; null until then.
    private MediaPlayer player;

    // Set by onPrepared and cleared by onError. Play, pause and seek all check it, so a player
    // that is still preparing, or was reset after an error, is not started.
    private boolean prepared = false;

    private String audioUrl = "";

    // Appended to audioUrl to form the suffix that identifies this view's entries in the shared
    // AppData maps.
    private int index = 0;

    // True until the first tap or replay, which prepares the audio instead of playing it.
    boolean firstPlay = true;

    boolean loading = true;

    public ConsultAudioView(Context context, boolean canTouch,int index, int duration) {
        this(context, null, canTouch, index, duration);
    }

    Handler handler = new Handler();

    Context context;

    public ConsultAudioView(Context context, AttributeSet attrs,boolean canTouch,int index, int duration) {
        super(context, attrs);
        this.index = index;
        this.context = context;
        setOrientation(VERTICAL);
        View view = LayoutInflater.from(context).inflate(R.layout.view_consult_audio, null, true);

        container = (LinearLayout) view.findViewById(R.id.consult_audio_ll);
        icon = (ImageView) view.findViewById(R.id.consult_audio_iv);
        animation = (AnimationDrawable) icon.getDrawable();
        animation.stop();
        timeText = (TextView) view.findViewById(androidx.core.R.id.time);

        // Splits the seconds into minutes and a remainder. For example, 75 gives 1 and 15 and uses
        // the two-part format, while 45 gives 0 and 45 and uses the seconds-only format.
        int min = duration / 60;
        int sec = duration - min * 60;

        if (min > 0) {
            timeText.setText(String.format(getResources().getString(R.string.time_two_format),min,sec));
        }else {
            timeText.setText(String.format(getResources().getString(R.string.time_second_format),sec));
        }

        RelativeLayout.LayoutParams containerLP = (RelativeLayout.LayoutParams) container.getLayoutParams();

        // Shorter clips get narrower bubbles: up to 20 seconds takes a third of the layout width,
        // up to 90 takes half, and anything longer keeps the full width.
        if (duration <= 20) {
            containerLP.width = containerLP.width / 3;
        }else if (duration <= 90) {
            containerLP.width = containerLP.width / 2;
        }

        container.setLayoutParams(containerLP);

        container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                completed = false;
                togglePlay();
            }
        });

        // setOnClickListener makes a view clickable, so this must come after it for canTouch false
        // to actually disable taps.
        if (canTouch) {
            container.setClickable(true);
        }else {
            container.setClickable(false);
        }

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, DensityUtil.DEFAULT_MARGIN_30));
        layoutParams.leftMargin = DensityUtil.dip2px(context, DensityUtil.DEFAULT_MARGIN_8);
        layoutParams.topMargin = DensityUtil.dip2px(context, DensityUtil.DEFAULT_MARGIN_8);
        layoutParams.rightMargin = DensityUtil.dip2px(context, DensityUtil.DEFAULT_MARGIN_8);
        view.setLayoutParams(layoutParams);
        addView(view);
    }

    // A key belongs to this view when it ends with audioUrl followed by index. Every other player
    // found playing is paused, and every other registered view stops its animation.
    private void pauseOtherPlayers() {
        Map<String, MediaPlayer> mediaPlayerMap = AppData.getInstance().getPlayerMap();
        for (String st : mediaPlayerMap.keySet()) {
            if (!st.endsWith(audioUrl + index) && mediaPlayerMap.get(st) != null
                    && mediaPlayerMap.get(st).isPlaying()) {
                mediaPlayerMap.get(st).pause();
            }
        }

        Map<String, ConsultAudioView> audioViewMap = AppData.getInstance().getConsultTwoDetailAudioViewMap();
        for (String st : audioViewMap.keySet()) {
            if (!st.endsWith(audioUrl + index)) {
                audioViewMap.get(st).stopAnimation();
            }
        }
    }

    private synchronized boolean isAudioPlaying() {
        if (player != null) {
            return prepared && player.isPlaying();
        } else {
            return false;
        }
    }

    // Until onPrepared fires, later taps only pause the other players, since both playback
    // branches require prepared.
    public void togglePlay() {
        if (firstPlay) {
            firstPlay = false;
            prepareAudio(audioUrl);
        } else {
            pauseOtherPlayers();
            // 播放用的player
            if (isAudioPlaying() && prepared) {
                player.pause();
                animation.stop();
            } else {
                if (prepared) {
                    animation.start();
                    player.start();
                }
            }
        }
    }

    // Called by message 997 after preparation, so the first playback starts at position zero;
    // later calls rewind and restart.
    public void replay() {
        if (firstPlay) {
            firstPlay = false;
            prepareAudio(audioUrl);
        } else {
            if (prepared) {
                pauseOtherPlayers();
                player.seekTo(0);
                animation.start();
                player.start();
            }
        }
    }

    public void prepareAudio(String audioUrl) {
        try {
            Uri audUri = Uri.parse(audioUrl);
            // On completion the player is rewound and paused rather than stopped, so it stays
            // prepared and the next tap can start it again. Because onError returns false, the
            // platform also calls this after an error, when prepared is already false, and the
            // failure toast is shown instead.
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (prepared && player != null){
                        completed = true;
                        player.seekTo(0);
                        animation.stop();
                        player.pause();
                    }else {
                        ToastUtils.show(context, context.getString(R.string.audiodataisfail));
                    }
                }
            });
            // reset returns the player to idle so a new data source can be set even if the player
            // was used for another clip.
            player.reset();
            player.setDataSource(context, audUri);
            // Preparation completes asynchronously, ending in either onPrepared or onError.
            player.prepareAsync();
            loading = true;
            player.setLooping(false);
            AppUtil.SendMessage(messageHandler, 998);
            player.setOnErrorListener(this);
            player.setOnPreparedListener(this);
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    boolean completed = false;

    // Handles only message 997, which onPrepared schedules to begin playback on the main thread.
    private Handler messageHandler = new Handler() {

        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 997:

                    replay();

                    break;
            }

        }
    };

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Clearing prepared blocks further play requests. Returning false lets the platform go on
        // to deliver the completion callback.
        prepared = false;
        player.reset();
        if (!prepared) {
            AppLogger.e(TAG, "MediaPlayer refused to play current item. Bailing on prepare.");
        }
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Synchronizes on this view, the same lock that isAudioPlaying holds.
        synchronized (this) {
            if (player != null) {
                prepared = true;
                loading = false;
                // Playback starts 500 ms later through message 997, which calls replay.
                messageHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AppUtil.SendMessage(messageHandler, 997);
                    }
                }, 500);
            }
        }
    }

    public void bindPlayer(MediaPlayer mediaPlayer, String audioUrl) {
        player = mediaPlayer;
        this.audioUrl = audioUrl;
    }

    public void stopAnimation() {
        animation.stop();
    }
}
