/*
 * Shows an audio album player: a rotating disc image, a play/pause button, optional previous and
 * next buttons, a seek bar with time labels, and a web view for the description. User actions post
 * EBAudioServiceEntity commands on EventBus. Status from the player comes back through
 * onAudioEvent, and progress updates are applied on the handler's thread. The flags started,
 * paused, over and initialized hold the playback state shared by these paths. setnavType must run
 * before bindNews for nav types 2 and 3, because it loads the HTML template. bindNews must run
 * before togglePlayback or the navigation clicks, because both read newsDetail.
 */
package com.drabetro.cloud.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.drabetro.cloud.activities.DetailNewsAudioActivity;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.webview.BaseWebViewClient;
import com.drabetro.cloud.entities.EBAudioItemEntity;
import com.drabetro.cloud.entities.EBAudioServiceEntity;
import com.drabetro.cloud.entities.EBAudioUIEntity;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.listener.AudioPlayerType;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.AppUtil;
import com.cytero.librarys.utils.PausableRotateAnimation;
import com.cytero.librarys.utils.StringUtils;
import com.cytero.librarys.utils.ToastUtils;
import com.cytero.librarys.utils.XmlUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import de.greenrobot.event.EventBus;

@SuppressLint("InlinedApi")
public class AlbumsAudioView extends LinearLayout implements
        View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private ImageView rlBgImage;
    private ImageView turnBgImage;
    private ImageView pauseButton;
    private ImageView nextButton;
    private ImageView preButton;
    private SeekBar seekBar;
    private TextView currentTimeText, lengthText, loadingText;
    private int duration;
    private boolean paused = false;
    /**
     * Chooses how bindNews fills the description. Types 2 and 3 use the asset template; any other
     * value loads the news content directly.
     */
    private int navType = 2;
    private boolean started = false;
    private boolean initialized = false;
    private List<EBAudioItemEntity> audios;
    private NewsItemEntity newsItem;
    private boolean over = false;
    private ArticleWebView describeWebView;
    private ViewStub audioViewStub;
    private String htmlTemplate;
    private boolean showControls;
    private DetailNewsAudioActivity.ChangeAudioListener audioChangeListener;
    private PausableRotateAnimation rotateAnimation;
    /**
     * True while the user drags the seek bar, so incoming progress does not move the thumb under
     * their finger.
     */
    private boolean tracking;
    private ProgressBar progressBar;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            EBAudioUIEntity event = (EBAudioUIEntity) msg.obj;
            duration = event.duration;
            int position = event.seekToPosition;
            int bufferPercent = event.lastBufferPercent;
            // Only the thumb and maximum are held back while dragging; buffer and time labels keep
            // updating.
            if (!tracking) {
                seekBar.setMax(duration);
                seekBar.setProgress(position);
            }
            seekBar.setSecondaryProgress(bufferPercent);
            currentTimeText.setText(formatTime(position));
            lengthText.setText(formatTime(duration));

            if (event.isOver) {
                // Progress events keep arriving after the end, and the over flag makes the pause
                // command and UI change happen only once per ending.
                if (!over) {
                    over = true;
                    started = true;
                    paused = true;
                    pauseButton.setImageResource(R.drawable.album_pause);
                    EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_NOTI_PAUSE));
                    pauseRotate();// 暂停动画
                }
            } else {
                // The first regular update syncs the button and disc with the player's real state.
                // If the player is already playing when the view appears, it shows as playing
                // without a new play command.
                if (!initialized) {
                    initialized = true;
                    if (!event.isPlaying) {
                        paused = true;
                        started = true;
                        pauseButton.setImageResource(R.drawable.album_pause);
                        pauseRotate();// 暂停动画
                    } else {
                        paused = false;
                        started = true;
                        pauseButton.setImageResource(R.drawable.album_palying);
                        startRotate();// 开始动画
                    }
                }
            }

        }
    };
    private NewsDetailEntity newsDetail;
    private Context context;

    /***************************
     * 初始化View所有的属性及事件
     ***************************/
    public AlbumsAudioView(Context context, boolean showControls) {
        super(context);
        this.showControls = showControls;
        init(context);
    }

    public AlbumsAudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * 切换播放状态
     */
    private void switchPlayState(boolean paused, int imageId, AudioPlayerType playerType) {
        this.paused = paused;
        if (paused)
            pauseRotate();// 暂停动画
        else
            resumeRotate();// 开始动画
        pauseButton.setImageResource(imageId);

        // After playback ended, a toggle posts a seek with -1 instead of the given command and
        // clears over, so the next toggle sends normal pause and resume commands.
        if (over) {
            EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_SEEK_TO, -1));
            over = false;
        } else {
            EventBus.getDefault().post(new EBAudioServiceEntity(playerType));
        }
    }

    private void updateNavButtons(NewsDetailEntity newsDetail) {
        // An empty previous or next id disables that button. Reads the field, not the parameter,
        // so this.newsDetail must be set first, as bindNews does.
        if ("".equals(this.newsDetail.getPrev())) {// 是第一篇
            preButton.setEnabled(false);
        } else {
            preButton.setEnabled(true);
        }

        if ("".equals(this.newsDetail.getNext())) {// 是最后一篇
            nextButton.setEnabled(false);
        } else {
            nextButton.setEnabled(true);
        }
    }


    /**
     * 唱片恢复旋转
     */
    private void resumeRotate() {
        // Only resumes an animation that is currently paused, so it neither restarts nor rewinds a
        // running rotation.
        if (rotateAnimation != null && rotateAnimation.isPause())
            rotateAnimation.resume();
    }

    /**
     * 唱片开始旋转
     */
    private void startRotate() {
        // Attaches the animation to the disc and starts it from angle 0; used when playback first
        // begins.
        turnBgImage.setAnimation(rotateAnimation);
        rotateAnimation.start();
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T findView(View parent, int resId) {
        return (T) parent.findViewById(resId);
    }

    @SuppressLint("SimpleDateFormat")
    private String formatTime(long time) {
        // Formatting milliseconds as a UTC date turns them into minutes and seconds, e.g. 125000
        // ms gives 02:05, and 0 gives 00:00.
        SimpleDateFormat format = new SimpleDateFormat("mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = new Date(time);
        return format.format(date);
    }

    private void initAnimation(Context context) {
        // Rotates around the image centre once every 4000 ms, repeating without end. The linear
        // interpolator keeps the speed constant.
        rotateAnimation = new PausableRotateAnimation(0, 359,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setDuration(4000);
        rotateAnimation.setInterpolator(new LinearInterpolator());
    }

    private void initViews(View view) {
        rlBgImage = findView(view, R.id.iv_rl_bg);
        turnBgImage = findView(view, R.id.iv_turnbg);
        progressBar = findView(view, R.id.album_progress);
        pauseButton = findView(view, R.id.iv_pauseorresume);
        preButton = findView(view, R.id.iv_audiopre);
        nextButton = findView(view, R.id.iv_audionext);
        // The pause button always listens for clicks; previous and next listen only after
        // showNavButtons, which runs here only when showControls was passed as true.
        pauseButton.setOnClickListener(this);
        currentTimeText = findView(view, R.id.tv_audiotime);
        lengthText = findView(view, R.id.tv_audiolength);
        loadingText = findView(view, R.id.tv_audioloading);
        seekBar = findView(view, R.id.seekBar_audio);
        seekBar.setOnSeekBarChangeListener(this);
        if (showControls)
            showNavButtons();
    }

    private void init(Context context) {
        this.context = context;
        // Clears earlier children so calling init again does not stack a second player layout.
        if (getChildCount() != 0) {
            removeAllViews();
        }
        setVisibility(View.VISIBLE);
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.view_albums, null);
        audioViewStub = (ViewStub) findView(view, R.id.rl_audioalbum);
        // The stub is inflated at once so that the controls exist before initViews looks them up.
        View inflatedView = audioViewStub.inflate();
        initViews(inflatedView);
        describeWebView = (ArticleWebView) view.findViewById(R.id.wv_album_describe);
        initAnimation(context);
        // 将view添加至主view
        addView(view);
        this.context = context;
    }

    /**
     * 暂停动画
     */
    private void pauseRotate() {
        if (rotateAnimation != null)
            rotateAnimation.pause();
    }

    /**
     * 切换播放状态
     */
    public void togglePlayback() {
        // An empty audio address shows an error toast and changes no state.
        if (!StringUtils.isEmpty(newsDetail.getAudio())) {
            // Once started, each toggle flips between pause and resume. The first press posts a
            // play command carrying the current item and saves newsDetail locally under the key
            // audiodata.
            if (started) {
                if (paused) {
                    switchPlayState(false, R.drawable.album_palying, AudioPlayerType.SERVICE_RESUME_PLAYING);
                } else {
                    switchPlayState(true, R.drawable.album_pause, AudioPlayerType.SERVICE_PAUSE);
                }
            } else {
                started = true;
                paused = false;
                startRotate();// 开始动画
                pauseButton.setImageResource(R.drawable.album_palying);
                EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_PLAY_NEXT, new EBAudioItemEntity(newsDetail, newsItem)));
                AppUtil.saveDataToLocate(context.getApplicationContext(), "audiodata", newsDetail);
            }
        } else {
            ToastUtils.show(context, getResources().getString(R.string.erroradress));
        }
    }

    /**
     * 关闭播放服务
     */
    public void release() {
        // Clearing started makes the next toggle begin playback afresh with a play command instead
        // of a resume.
        started = false;
        paused = true;
        pauseButton.setImageResource(R.drawable.album_pause);
        EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_RELEASE));
    }


    public void onAudioEvent(EBAudioUIEntity result) {
        switch (result.cmdType) {
            case SERVICE_UPDATE_NAME:
                // Drops any pending update first, so the handler applies only the newest progress.
                handler.removeCallbacksAndMessages(null);
                handler.obtainMessage(0, result).sendToTarget();
                return;

            // While the player prepares, the loading bar and text replace the play/pause button
            // and the disc stops turning; the prepared event reverses this.
            case SERVICE_PREPARING:
                if (rotateAnimation != null)
                    rotateAnimation.pause();
                pauseButton.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                loadingText.setVisibility(View.VISIBLE);
                return;
            case SERVICE_PREPARED:
                resumeRotate();
                pauseButton.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                loadingText.setVisibility(View.INVISIBLE);
                return;

            case SERVICE_RESUME_PLAYING:
                paused = false;
                pauseButton.setImageResource(R.drawable.album_palying);
                resumeRotate();
                return;
            case SERVICE_PAUSE:
                paused = true;
                pauseButton.setImageResource(R.drawable.album_pause);
                pauseRotate();
                return;
            // Resets the time and seek bar to zero and sets over, so the next toggle sends the
            // seek command from switchPlayState.
            case SERVICE_AUDIO_OVER:
                started = true;
                paused = true;
                over = true;
                currentTimeText.setText(formatTime(0));
                seekBar.setProgress(0);
                pauseRotate();// 暂停动画
                pauseButton.setImageResource(R.drawable.album_pause);
                break;
            case SERVICE_NOTI_ONDESTORY:
                release();
                return;
            default:
                break;
        }
    }

    public ArticleWebView getAudioDesWeb() {
        return describeWebView;
    }

    /**
     * 获得视频音频描述的view
     */
    public ArticleWebView getAudioDescribe() {
        return describeWebView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_pauseorresume:
                togglePlayback();
                break;
            case R.id.iv_audionext:
                if (audioChangeListener != null) {
                    // The id string is passed as is, even when empty; with no listener set, the
                    // click does nothing.
                    String nextId = newsDetail.getNext();
                    audioChangeListener.onChangeAudio(nextId);
                }
                break;
            case R.id.iv_audiopre:
                if (audioChangeListener != null) {
                    String preId = newsDetail.getPrev();
                    audioChangeListener.onChangeAudio(preId);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes pending progress messages so none touch the views after the view leaves the
        // window.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        // Only user drags post a seek. The handler's setProgress calls report fromUser as false,
        // so they never echo back as seek commands.
        if (fromUser) {
            currentTimeText.setText(formatTime(progress));
            EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_SEEK_TO, progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
        tracking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        tracking = false;
    }

    /**
     * 绑定新闻数据
     */
    public void bindNews(NewsDetailEntity newsDetail, NewsItemEntity newsItem,
                         boolean isAutoPlay) {
        // A null detail is ignored, leaving the previous news bound.
        if (newsDetail != null) {
            this.newsDetail = newsDetail;
            this.newsItem = newsItem;
            // Loads the disc and background images, falling back to the bundled drawables.
            AppImageUtils.setNewsItemImage(getContext(),
                    newsDetail.getAlbum_thumb(), turnBgImage,
                    ImageOptionsUtils.getListOptions(6),
                    R.drawable.album_turnbg);
            AppImageUtils.setNewsItemImage(getContext(), newsDetail.getThumb(),
                    rlBgImage, ImageOptionsUtils.getListOptions(5),
                    R.drawable.album_bg);
            updateNavButtons(newsDetail);

            if (navType == 3) {
                // Puts the news content, or an empty string when null, in place of the template's
                // placeholder token.
                describeWebView.loadHtml(htmlTemplate.replace("CMXYNSDI", newsDetail.getContent() == null ? "" : newsDetail.getContent()));
            } else if (navType == 2) {
                describeWebView.loadHtml(htmlTemplate.replace("CMXYNSDI", newsDetail.getContent() == null ? "" : newsDetail.getContent()));
            } else {
                // Any other nav type loads the raw content with the news resource URL as base URL.
                describeWebView.loadContent(newsDetail.getResource_url(), newsDetail.getContent());
            }
            if (isAutoPlay)
                togglePlayback();
        }
    }

    public void setAudios(List<EBAudioItemEntity> audios) {
        this.audios = audios;
    }

    public void setIChangAudioListener(DetailNewsAudioActivity.ChangeAudioListener audioChangeListener) {
        this.audioChangeListener = audioChangeListener;
    }

    public void setNewsWebViewClient(BaseWebViewClient newsWebViewClient) {
        if (describeWebView != null)
            describeWebView.setWebViewClient(newsWebViewClient);
    }


    public LinearLayout getParentView() {
        return this;
    }

    public void setnavType(int navType) {
        this.navType = navType;
        // Maps the stored text size setting to a CSS size: 0 gives 16px, 1 and the default give
        // 18px, 2 gives 20px, 3 gives 22px, and any other value keeps 18px.
        int textSize = XmlUtils.getInstance(context).getKeyIntValue("FIVE_TEXT_SIZE", 1);
        String fontSize = 18 + "px";
        switch (textSize) {
            case 0:
                fontSize = 16 + "px";
                break;
            case 1:
                fontSize = 18 + "px";
                break;
            case 2:
                fontSize = 20 + "px";
                break;
            case 3:
                fontSize = 22 + "px";
                break;
            default:
                break;
        }
        // Only types 2 and 3 load a template and fill its font size placeholder; other types leave
        // htmlTemplate unchanged.
        if (navType == 3) {
            htmlTemplate = AppUtil.getFromAssets(context, "html/audiomode3.html");
            htmlTemplate = htmlTemplate.replace("FONTSIZE", fontSize);
        } else if (navType == 2) {
            htmlTemplate = AppUtil.getFromAssets(context, "html/detailaudio.html");
            htmlTemplate = htmlTemplate.replace("FONTSIZE", fontSize);
        }
    }

    public void showNavButtons() {
        preButton.setVisibility(View.VISIBLE);
        nextButton.setVisibility(View.VISIBLE);
        preButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    public boolean isPaused() {
        return paused;
    }

    public void destroy() {
        // Cancels and drops the animation; the rotate helpers check for null, but startRotate does
        // not.
        rotateAnimation.cancel();
        rotateAnimation = null;
        if (audios != null) {
            // The field holds the list given to setAudios, so this empties the caller's list too.
            audios.clear();
        }
        if (describeWebView != null) {
            // After this the description view is null, so getAudioDescribe and getAudioDesWeb
            // return null.
            describeWebView.release();
            describeWebView.destroyDrawingCache();
            describeWebView.reserved();
            describeWebView = null;
        }
    }

}
