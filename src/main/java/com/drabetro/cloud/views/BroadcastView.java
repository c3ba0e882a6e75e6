/*
 * Shows an audio broadcast player with a title, a background image that shows or hides the top and
 * bottom bars when tapped, a play button, a pause indicator, time labels and a loading state. Taps
 * on the play button and the checks in checkNetworkAndPlay send EBAudioServiceEntity commands on
 * the default EventBus. handleAudioEvent applies the EBAudioUIEntity messages that come back, and
 * progress messages go through updateHandler. The isPlaying and isPaused flags are shared by all
 * these paths and decide whether a tap starts, pauses or resumes playback. setAudioInfo has to run
 * before a tap, because the play button does nothing but show a toast while the audio address is
 * empty.
 */
package com.drabetro.cloud.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.EBAudioItemEntity;
import com.drabetro.cloud.entities.EBAudioServiceEntity;
import com.drabetro.cloud.entities.EBAudioUIEntity;
import com.drabetro.cloud.listener.AudioPlayerType;
import app.crypto.ScreenUtils;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.AppUtil;
import com.cytero.librarys.utils.DialogUtils;
import com.cytero.librarys.utils.PausableRotateAnimation;
import com.cytero.librarys.utils.StringUtils;
import com.cytero.librarys.utils.ToastUtils;
import com.cytero.librarys.utils.ViewUtil;

import de.greenrobot.event.EventBus;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

@SuppressLint("InlinedApi")
public class BroadcastView extends LinearLayout implements View.OnClickListener {

    /**
     * Placeholder for the album area. init inflates it, and setR later resizes it through its
     * layout params.
     */
    private ViewStub stubView;

    private TextView titleView;

    private TextView audioLoadingView;

    private ImageView playButton;

    private ImageView backgroundView;

    private LinearLayout bottomLayout;

    private RelativeLayout topLayout;

    private TextView loadingText;

    private ProgressBar progressBar;

    private TextView audioLengthView;

    private TextView audioTimeView;


    private ImageView pauseButton;

    /**
     * 记录音频是否被暂停
     */
    private boolean isPaused = false;

    private Context context;

    /**
     * 音频标题
     */
    private String audioTitle;

    /**
     * 音频地址
     */
    private String audioUrl;


    /**
     * Message.what value that checkNetworkAndPlay sends and errorHandler matches, to show the
     * no-network toast and pause.
     */
    private final int noNetworkCode = -2;

    /**
     * Screen width in pixels, read once in init. setR uses it as the width of the album area.
     */
    private float screenWidth;

    /**
     * 记录广播是否开始播放，区分准备播放时播放按钮的状态
     */
    public boolean isPlaying = false;

    /**
     * Consumes every touch on the background image by returning true, and toggles the bars only on
     * ACTION_UP, so one tap toggles them once.
     */
    private OnTouchListener touchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    toggleBars();
                    break;
            }
            return true;
        }
    };

    /**
     * Set by the first progress message that is not at the end. After that, updateHandler stops
     * syncing flags from progress messages and only refreshes the time labels.
     */
    private boolean progressUpdated = false;

    /**
     * Set by the first progress message that reports the end, so the end-of-audio
     * SERVICE_NOTI_PAUSE is posted only once for this view.
     */
    private boolean audioOver = false;

    /**
     * Total length from the latest progress message. formatTime treats it as milliseconds.
     */
    private int duration;

    private PausableRotateAnimation rotateAnimation;

    public BroadcastView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BroadcastView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Builds a rotation from 0 to 359 degrees around the view's centre, repeated without end at
     * one turn per 4000 ms at a constant rate. pauseAnimation and resumeAnimation both check it
     * for null.
     */
    private void initAnimation() {
        rotateAnimation = new PausableRotateAnimation(0f, 359f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setDuration(4000);
        rotateAnimation.setInterpolator(new LinearInterpolator());
    }


    /**
     * 初始化view
     *
     * @param context
     */
    private void init(Context context) {
        this.context = context;
        // Clears any children so that running init again does not add a second copy of the layout.
        if (getChildCount() != 0) {
            removeAllViews();
        }
        screenWidth = ScreenUtils.getScreenWidth(context);
        setVisibility(View.VISIBLE);
        // Inflated with no parent, so the layout_ attributes of its root are ignored and addView
        // gives it default LinearLayout parameters.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_broadcast, null);
        stubView = (ViewStub) findView(view, R.id.rl_audioalbum);
        // All bound views are looked up in the stub's inflated content, not in the outer layout,
        // so their ids must be in the stub's layout.
        bindViews(stubView.inflate());
        initAnimation();

        addView(view);
        this.context = context;
    }

    /**
     * 初始化布局
     *
     * @param view
     */
    private void bindViews(View view) {
        titleView = findView(view, R.id.videotitle);
        loadingText = findView(view, R.id.tv_loading);
        playButton = findView(view, R.id.play_btn);
        playButton.setOnClickListener(this);

        backgroundView = findView(view, R.id.iv_rl_bg);
        backgroundView.setOnTouchListener(touchListener);
        findView(view, R.id.iv_turnbg);
        progressBar = findView(view, R.id.album_progress);
        pauseButton = (ImageView) findView(view, R.id.iv_pauseorresume);
        pauseButton.setOnClickListener(this);

        bottomLayout = (LinearLayout) view.findViewById(R.id.bottom_layout);
        audioTimeView = (TextView) findView(view, R.id.tv_audiotime);
        audioLengthView = (TextView) findView(view, R.id.tv_audiolength);
        audioLoadingView = (TextView) findView(view, R.id.tv_audioloading);
        topLayout = (RelativeLayout) view.findViewById(R.id.top_layout);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.play_btn:
                // When no address has been set, only an error toast is shown and no command is
                // posted.
                if (!StringUtils.isEmpty(audioUrl)) {
                    // isPlaying separates the first tap from later ones. After the first tap,
                    // isPaused alone chooses between resume and pause.
                    if (isPlaying) {
                        //isplaying用于区分状态
                        if (isPaused) {
                            //播放状态
                            updatePlayState(false, R.drawable.broadcast_playing, AudioPlayerType.SERVICE_RESUME_PLAYING);
                        } else {
                            //暂停状态
                            updatePlayState(true, R.drawable.video_pause, AudioPlayerType.SERVICE_PAUSE);
                        }
                    } else {
                        // The first tap posts SERVICE_RESUME_PLAYING with the url and title, then
                        // posts SERVICE_PAUSE through updatePlayState. This leaves isPaused true,
                        // the rotation paused and the button showing video_pause.
                        isPlaying = true;
                        isPaused = true;
                        playButton.setImageResource(R.drawable.video_pause);
                        EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_RESUME_PLAYING, new EBAudioItemEntity(audioUrl, audioTitle)));
                        updatePlayState(true, R.drawable.video_pause, AudioPlayerType.SERVICE_PAUSE);
                    }
                } else {
                    ToastUtils.show(context, getResources().getString(R.string.erroradress));
                }
                break;
            default:
                break;
        }
    }

    /**
     * imageUrl is loaded into the background view, with album_bg passed as the default drawable.
     */
    public void setAudioInfo(String imageUrl, String audioPath, String title) {
        // A play tap reads these two fields, so they must be set before the user taps play.
        audioTitle = title;
        audioUrl = audioPath;
        titleView.setText(title);
        AppImageUtils.setNewsItemImage(getContext(), imageUrl, backgroundView, ImageOptionsUtils.getListOptions(5), R.drawable.album_bg);
    }

    /**
     * Shared step for every local pause or resume. It records the flag, pauses or resumes the
     * rotation, swaps the play button image and posts a command that carries only its type.
     */
    private void updatePlayState(boolean pause, int id, AudioPlayerType type) {
        isPaused = pause;
        if (pause) {
            pauseAnimation();
        } else {
            resumeAnimation();
        }
        playButton.setImageResource(id);
        EventBus.getDefault().post(new EBAudioServiceEntity(type));
    }


    /**
     * 处理音频状态消息
     */
    public void handleAudioEvent(EBAudioUIEntity data) {
        // Cases other than SERVICE_UPDATE_NAME and SERVICE_NOTI_ONDESTORY only change views and
        // flags. Command types without a case are ignored.
        switch (data.cmdType) {
            //当出现不可用的状态时先重置播放状态
            case SERVICE_UNAVAILABLE:
                // Clearing isPlaying makes the next tap take the first-play path again, which
                // sends the url once more.
                isPlaying = false;
                loadingText.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                playButton.setImageResource(R.drawable.video_pause);
                ToastUtils.show(context, getContext().getString(R.string.stateError));
                break;
            //更新播放进度
            case SERVICE_UPDATE_NAME:
                // Progress is passed to updateHandler as message 0 with the entity attached, so
                // the view changes run on the thread that built this view.
                this.updateHandler.obtainMessage(0, data).sendToTarget();
                break;
            case SERVICE_PREPARING:
                loadingText.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                audioLoadingView.setVisibility(View.VISIBLE);
                break;
            case SERVICE_PREPARED:
                loadingText.setVisibility(View.GONE);
                playButton.setImageResource(R.drawable.video_paly);
                progressBar.setVisibility(View.INVISIBLE);
                audioLoadingView.setVisibility(View.VISIBLE);
                break;
            case SERVICE_RESUME_PLAYING:
                isPaused = false;
                loadingText.setVisibility(View.GONE);
                progressBar.setVisibility(View.INVISIBLE);
                playButton.setImageResource(R.drawable.video_paly);
                break;
            case SERVICE_PAUSE:
                isPaused = true;
                pauseButton.setImageResource(R.drawable.video_pause);
                progressBar.setVisibility(View.INVISIBLE);
                playButton.setImageResource(R.drawable.video_pause);
                break;
            case SERVICE_AUDIO_OVER:
                // Both flags are set so that the next tap takes the resume branch instead of
                // sending the url again.
                isPlaying = true;
                isPaused = true;
                loadingText.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                playButton.setImageResource(R.drawable.video_pause);
                break;
            case SERVICE_NOTI_ONDESTORY:
                release();
                break;
        }
    }

    /**
     * 控制头部和底部的变更
     */
    private void toggleBars() {
        // The bottom bar's visibility stands for both bars. The top bar's own state is not
        // checked.
        if (bottomLayout.getVisibility() == View.VISIBLE) {
            hideBars();
        } else {
            showBars();
        }
    }

    private void showBars() {
        ViewUtil.EntryFromButtom(context, bottomLayout);
        ViewUtil.EntryFromTop(context, topLayout);
    }

    // 隐藏各种bar
    private void hideBars() {
        ViewUtil.LeaveFromButtom(context, bottomLayout);
        ViewUtil.LeaveFromTop(context, topLayout);
    }

    /**
     * Every message refreshes the current-time and length labels. The play state is synced at most
     * once at the end of audio (audioOver) and once on the first normal update (progressUpdated).
     */
    @SuppressLint("HandlerLeak")
    private Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            EBAudioUIEntity data = (EBAudioUIEntity) msg.obj;
            duration = data.duration;
            int indexCurrent = data.seekToPosition;
            audioTimeView.setText(formatTime(indexCurrent));
            audioLengthView.setText(formatTime(duration));
            // At the end, this posts SERVICE_NOTI_PAUSE and pauses the rotation, and leaves both
            // flags set so that a later tap resumes.
            if (data.isOver) {
                if (!audioOver) {
                    audioOver = true;
                    isPlaying = true;
                    isPaused = true;
                    pauseButton.setImageResource(R.drawable.video_pause);
                    EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_NOTI_PAUSE));
                    pauseAnimation();
                }
            } else {
                // The first normal update aligns isPaused and the pause indicator with
                // data.isPlaying, and marks playback as started in both branches.
                if (!progressUpdated) {
                    progressUpdated = true;
                    if(!data.isPlaying) {
                        isPaused = true;
                        isPlaying = true;
                        pauseButton.setImageResource(R.drawable.video_pause);
                        pauseAnimation();
                    }else {
                        isPaused = false;
                        isPlaying = true;
                        pauseButton.setImageResource(R.drawable.broadcast_playing);
                        resetProgress();
                    }
                }


            }

        }
    };


    /**
     * Unchecked generic cast: the type the caller assigns to must match the widget's real class,
     * or a ClassCastException is thrown at the assignment.
     */
    private <T extends View> T findView(View view, int id) {
        return (T) view.findViewById(id);
    }

    @SuppressLint("SimpleDateFormat")
    private String formatTime(long time) {
        DateFormat formatter = new SimpleDateFormat("mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        return formatter.format(new Date(time));
    }



    public LinearLayout getParentView() {
        return this;
    }

    public boolean isPaused() {
        return isPaused;
    }

    /**
     * Returns to the not-started state (isPlaying false) so the next tap sends the url again, then
     * posts SERVICE_RELEASE.
     */
    public void release() {
        isPlaying = false;
        isPaused = true;
        pauseButton.setImageResource(R.drawable.broadcast_playing);
        EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_RELEASE));
    }

    private void pauseAnimation(){
        if(rotateAnimation != null){
            rotateAnimation.pause();
        }
    }

    private void resumeAnimation(){
        // Calls resume only when isPause reports true, so calling it while the rotation is running
        // does nothing.
        if(rotateAnimation != null && rotateAnimation.isPause()){
            rotateAnimation.resume();
        }
    }

    private void resetProgress() {

    }

    /**
     * Non-static inner class, so an instance needs an enclosing view, as in view.new Ratio().
     */
    public class Ratio {
        private int width;
        private int height;

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }

    /**
     * Sets the album area to the full screen width and a height that keeps the width:height ratio.
     * A null ratio or a zero side leaves it unchanged, which also avoids dividing by zero. For
     * example, a 1080 screen and a 16:9 ratio give 1080 by 607, with 607.5 truncated.
     */
    public void setR(Ratio rate) {
        if (rate == null) {
            return;
        }
        int x = rate.getWidth();
        int y = rate.getHeight();
        if (x == 0 || y == 0) {
            return;
        }

        ViewGroup.LayoutParams stubParams = stubView.getLayoutParams();
        stubParams.width = (int) screenWidth;
        stubParams.height = (int) (screenWidth * ((float) y / (float) x));
        stubView.setLayoutParams(stubParams);

    }

    /**
     * When not paused and there is no network, errorHandler shows a toast and pauses. Otherwise,
     * before first play on a connection that is not Wi-Fi, it pauses and shows a dialog: the first
     * listener resumes and the second only closes it.
     */
    public void checkNetworkAndPlay() {
        if (!isPaused && !AppUtil.isNetworkAvailable(getContext())) {
            // Goes through errorHandler, so the toast and the pause run on the thread that built
            // the view.
            errorHandler.sendEmptyMessage(noNetworkCode);
        } else if (!isPlaying && !AppUtil.isWifi(getContext())) {
            pausePlayback();
            DialogUtils.showIsWifi(getContext(), getContext().getString(R.string.warm_prompt), getContext().getString(R.string.ts_wifi), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    resumeFromPause(true);
                }
            }, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

        }
    }

    /**
     * Forces isPaused to true first, so pauseIfPlaying always posts SERVICE_PAUSE.
     */
    private void pausePlayback() {
        isPaused = true;
        pauseIfPlaying();
    }

    private void setPlayBtnBack(int videoPause) {
        playButton.setImageDrawable(getResources().getDrawable(videoPause));
    }

    public void pauseIfPlaying() {
        // Posts the pause only when isPaused is already true, so callers must set the flag before
        // calling.
        if (isPaused) {
            updatePlayState(true, R.drawable.video_pause, AudioPlayerType.SERVICE_PAUSE);
        }
    }

    /**
     * Setting isPaused to paused before resumeIfPaused means passing true always resumes.
     */
    private void resumeFromPause(boolean paused) {
        // Sets isPaused from the argument, then swaps the play button image before the resume
        // check.
        isPaused = paused;
        setPlayBtnBack(R.drawable.video_paly);
        resumeIfPaused();
    }

    public void resumeIfPaused() {
        // Acts only when isPaused is true. Otherwise nothing changes and no command is posted.
        if (isPaused) {
            updatePlayState(false, R.drawable.broadcast_playing, AudioPlayerType.SERVICE_RESUME_PLAYING);

        }
    }

    /**
     * Handled on the thread that built the view. Only noNetworkCode has a case, and other codes
     * are ignored.
     */
    private Handler errorHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case noNetworkCode:
                    ToastUtils.show(getContext(), getContext().getString(R.string.nonet));
                    updatePlayState(true, R.drawable.video_pause, AudioPlayerType.SERVICE_PAUSE);
                    break;
            }
        }
    };
}
