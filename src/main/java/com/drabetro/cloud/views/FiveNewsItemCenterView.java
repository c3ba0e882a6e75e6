/*
 * Renders the picture area of a news list item, with status badges laid over it at left, centre
 * and bottom right, chosen by the item's type and the view's style mode. The style mode and
 * thumbnail index come from XML attributes. Style 0 sizes the picture as a wide 16:9 block, and
 * styles 1 and 2 size it as a third-width 4:3 tile. Each call to bind first makes every badge
 * visible again and resets text sizes, loads the picture with Glide, then dispatches on the item's
 * app id to a type-specific helper that hides or fills in badges. Tapping the centre icon either
 * starts inline playback in the list through the video player manager or plays or toggles audio
 * through the audio play service.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.base.FiveNewsItemUtils;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.EBAudioVoiceActionEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.service.FiveAudioPlayService;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.util.DeviceUtils;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.BgTool;
import com.cytero.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zt.player.IjkVideoPlayerManager;

import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 中间视图
 */

public class FiveNewsItemCenterView extends RelativeLayout {

    private View rootLayout;
    private int styleMode;
    private ImageView picView;
    private TextView leftStatusView;
    private TextView centerStatusView;
    private TextView rightStatusView;
    private View rightStatusLayout;
    private TextView rightStatusNum;

    /**
     * Pixel sizes resolved once in init from the 15dp, 5dp and 3dp dimension resources; each is 0
     * if its resource is missing, because getDpPixel returns 0 in that case.
     */
    private int picMargin, smallPadding,iconPadding;
    /**
     * Index into the item's thumbs list used for news styles 0 and 5; in style 1 only index 2
     * keeps the bottom-right badge.
     */
    private int thumbIndex;

    public FiveNewsItemCenterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FiveNewsItemCenterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // These must be resolved before setNewsItemPic runs at the end of init, because it reads
        // smallPadding for styles 1 and 2.
        picMargin = getDpPixel(15);
        smallPadding = getDpPixel(5);
        iconPadding = getDpPixel(3);
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, com.wondertek.cj_yun.R.styleable.FiveNewsItemCenterView);
        // Both default to 0 when the attribute is absent.
        styleMode = typedArray.getInt(com.wondertek.cj_yun.R.styleable.FiveNewsItemCenterView_styleMode, 0);
        thumbIndex = typedArray.getInt(com.wondertek.cj_yun.R.styleable.FiveNewsItemCenterView_thumbIndex, 0);
        typedArray.recycle();

        // Inflating into this view makes the children findable below; rootLayout must be found
        // before setNewsItemPic, which casts its layout params to RelativeLayout.LayoutParams.
        LayoutInflater.from(getContext()).inflate(R.layout.five_view_news_item_style_center, this);
        picView = findViewById(R.id.news_item_pic);
        leftStatusView = findViewById(R.id.news_item_status_left);
        centerStatusView = findViewById(R.id.news_item_status_center);
        rightStatusView = findViewById(R.id.news_item_status_right);
        rightStatusLayout = findViewById(R.id.news_item_status_right_layout);
        rightStatusNum = findViewById(R.id.news_item_status_right_num);
        rootLayout = findViewById(R.id.news_item_center_root);

        setNewsItemPic(picMargin);
    }

    /**
     * Style 0 shows a large centre play icon and the duration at bottom right; styles 1 and 2 show
     * only a bottom-right play badge, with the duration beside it when one is present. Any other
     * style leaves the badges as bind reset them.
     */
    private void bindVideo(final RecyclerViewWithHeaderFooter recyclerView, final NewItem item, final RecyclerView.ViewHolder holder) {
        leftStatusView.setVisibility(GONE);
        switch (styleMode) {
            case 0:
                if (TextUtils.isEmpty(item.getVideo())) {
                    centerStatusView.setVisibility(GONE);
                }
                if (TextUtils.isEmpty(item.getPalytime())) {
                    rightStatusLayout.setVisibility(GONE);
                }
                setCenterIcon(R.string.text_icon_five_video);
                centerStatusView.setPadding(getDpPixel(5), 0, 0, 0);
                centerStatusView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without a list there is no container to play into, so the click does
                        // nothing and nothing is reported.
                        if (recyclerView == null) {
                            return;
                        }
                        // The play is reported before it starts, and the adapter position is read
                        // at click time so it matches the row's current place rather than where it
                        // was bound.
                        CTMediaCloudRequest.getInstance().requestTj(item.getContentid(), item.getAppid(), AppConfig.TJs[3]);
                        int adapterPosition = holder.getAdapterPosition();
                        IjkVideoPlayerManager.getInstance().
                                recyclerViewVideoPlayer(recyclerView, R.id.video_container,
                                        adapterPosition, item.getVideo(), item.getTitle(),
                                        item.getThumb(), ImageLoader.getInstance(), false);
                    }
                });

                rightStatusView.setText(item.getPalytime());
                setRightTextSize(false);
                centerStatusView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDpPixel(28));
                rightStatusLayout.setBackground(ShapeUtils.createRectangleGradientDrawable(getDpPixel(100), getResources().getColor(R.color.color_68000000)));
                break;
            case 1:
            case 2:
                centerStatusView.setVisibility(GONE);
                //无时长时右下角为圆形播放图标，有时长时同时显示时长
                int iconRadius = getDpPixel(20);
                int colorBottomRightIconBg = getResources().getColor(R.color.color_68000000);
                if (TextUtils.isEmpty(item.getPalytime())) {
                    setCircleRightIcon(R.string.text_icon_play);
                } else {
                    BgTool.setTextColorAndIcon(getContext(), rightStatusView, R.color.color_ffffff, getResources().getString(R.string.text_icon_play), true);
                    rightStatusNum.setVisibility(VISIBLE);
                    rightStatusNum.setText(item.getPalytime() + "");
                    rightStatusLayout.setBackground(ShapeUtils.createRectangleGradientDrawable(iconRadius, colorBottomRightIconBg));
                    rightStatusLayout.setPadding(getDpPixel(5),iconPadding,getDpPixel(6),iconPadding);
                }
                break;
        }
    }

    /**
     * Style 0 hides the bottom-right badge and shows a centre audio icon that goes through
     * playAudio, hidden when the item has no audio URL; styles 1 and 2 show only a circular audio
     * icon at bottom right.
     */
    private void bindAudio(final NewItem item) {
        leftStatusView.setVisibility(GONE);
        switch (styleMode) {
            case 0:
                rightStatusLayout.setVisibility(GONE);
                if (TextUtils.isEmpty(item.getAudio_url())) {
                    centerStatusView.setVisibility(GONE);
                }
                setCenterIcon(R.string.text_icon_five_audio);
                centerStatusView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playAudio(item);
                    }
                });
                break;
            case 1:
            case 2:
                centerStatusView.setVisibility(GONE);
                setCircleRightIcon(R.string.text_icon_five_audio);
                break;
        }
    }

    /**
     * Sizes the picture container from the screen width. Example with a 1080px screen, margin 45px
     * and smallPadding 15px: style 0 gives 1080 - 90 = 990 wide and 990 * 9 / 16 = 556 high;
     * styles 1 and 2 give (1080 - 30 - 90) / 3 = 320 wide and 240 high.
     */
    public void setNewsItemPic(int margin) {
        RelativeLayout.LayoutParams rootLayoutParams = (RelativeLayout.LayoutParams) rootLayout.getLayoutParams();
        switch (styleMode) {
            case 0:
                rootLayoutParams.width = DeviceUtils.getScreenWidth(getContext()) - margin * 2;
                rootLayoutParams.height = rootLayoutParams.width * 9 / 16;
                break;
            case 1:
            case 2:
                rootLayoutParams.width = (DeviceUtils.getScreenWidth(getContext()) - smallPadding * 2 - margin * 2) / 3;
                rootLayoutParams.height = rootLayoutParams.width * 3 / 4;
                break;

        }
        // Writing the params back applies the new size; any other style mode leaves width and
        // height as they were.
        rootLayout.setLayoutParams(rootLayoutParams);
    }

    /**
     * Style 0 shows a centre live icon that plays the stream inline, while styles 1 and 2 drop the
     * centre and left badges; in every style setLiveStatus then fills in the start-state label.
     */
    private void bindLive(final RecyclerViewWithHeaderFooter recyclerView, final NewItem item, final RecyclerView.ViewHolder holder) {
        switch (styleMode) {
            case 0:
                if (TextUtils.isEmpty(item.getVideo())) {
                    centerStatusView.setVisibility(GONE);
                }
                setCenterIcon(R.string.text_icon_five_live);
                centerStatusView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDpPixel(29));
                centerStatusView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (recyclerView == null) {
                            return;
                        }
                        CTMediaCloudRequest.getInstance().requestTj(item.getContentid(), item.getAppid(), AppConfig.TJs[3]);
                        int adapterPosition = holder.getAdapterPosition();
                        // The final flag is true only when live_stat is 4, whereas bindVideo
                        // always passes false.
                        IjkVideoPlayerManager.getInstance()
                                .recyclerViewVideoPlayer(recyclerView, R.id.video_container,
                                        adapterPosition, item.getVideo(),
                                        item.getTitle(), item.getThumb(),
                                        ImageLoader.getInstance(), item.getLive_stat() == 4 ? true : false);
                    }
                });
                break;
            case 1:
            case 2:
                centerStatusView.setVisibility(GONE);
                leftStatusView.setVisibility(GONE);
                break;
        }
        setLiveStatus(item);

    }


    /**
     * Labels the live state from live_is_start; any value other than 0, 1 or 2 hides both the left
     * and right badges. Style 0 puts the label in the left badge, plus the start time at bottom
     * right for not-started items; other styles put the label in the bottom-right badge.
     * Not-started and replay use the grey two-colour gradient, and in-progress uses the theme
     * gradient.
     */
    private void setLiveStatus(NewItem item) {
        int[] liveStatusRightBgColors = new int[]{getResources().getColor(R.color.color_aaa8a8), getResources().getColor(R.color.color_474646)};
        GradientDrawable liveEndDrawable = ShapeUtils.createRectangleGradientDrawable(getDpPixel(18), getResources().getColor(R.color.color_68000000));
        // Shrinks the right text to 10dp, undoing the 13dp that bind set.
        setRightTextSize(false);
        switch (item.getLive_is_start()) {
            //未开始
            case 0:
                GradientDrawable liveNotStartDrawable = ShapeUtils.createRectangleGradientDrawable(getDpPixel(18), liveStatusRightBgColors, GradientDrawable.Orientation.LEFT_RIGHT);
                if (styleMode == 0) {
                    leftStatusView.setText(R.string.not_start);
                    // mutate() gives the view a drawable whose state is not shared with other
                    // drawables created from the same constant state.
                    leftStatusView.setBackground(liveNotStartDrawable.mutate());
                    rightStatusView.setText(item.getLive_starttime());
                    rightStatusLayout.setBackground(liveEndDrawable.mutate());
                } else {
                    rightStatusView.setText(R.string.not_start);
                    rightStatusLayout.setBackground(liveNotStartDrawable.mutate());
                }
                break;
            //进行中
            case 1:
                GradientDrawable liveProgressDrawable = ShapeUtils.createRectangleGradientDrawable(getDpPixel(18), TemplateManager.getGradientThemeColor(getContext()), GradientDrawable.Orientation.LEFT_RIGHT);
                if (styleMode == 0) {
                    leftStatusView.setBackground(liveProgressDrawable.mutate());
                    leftStatusView.setText(R.string.live_in);
                    rightStatusLayout.setVisibility(GONE);
                } else {
                    rightStatusView.setText(R.string.live_in);
                    rightStatusLayout.setBackground(liveProgressDrawable.mutate());
                }
                break;
            //回放
            case 2:
                GradientDrawable liveReplayDrawable = ShapeUtils.createRectangleGradientDrawable(getDpPixel(18), liveStatusRightBgColors, GradientDrawable.Orientation.LEFT_RIGHT);
                if (styleMode == 0) {
                    leftStatusView.setText(R.string.watch_back);
                    leftStatusView.setBackground(liveReplayDrawable.mutate());
                    rightStatusLayout.setVisibility(GONE);
                } else {
                    rightStatusView.setText(R.string.watch_back);
                    rightStatusLayout.setBackground(liveReplayDrawable.mutate());
                }
                break;
            default:
                //类型不存在
                leftStatusView.setVisibility(GONE);
                rightStatusLayout.setVisibility(GONE);
                break;
        }
    }

    /**
     * Shows the vote state only in the bottom-right badge: a grey gradient for not started, ended
     * and unknown, and the theme gradient for in progress. An unknown status hides the badge but
     * still sets its background.
     */
    private void bindVote(final NewItem item) {
        centerStatusView.setVisibility(GONE);
        leftStatusView.setVisibility(GONE);
        setRightTextSize(false);

        int[] voteStatusColors;
        GradientDrawable gradientDrawable;
        switch (item.getVote_status()) {
            //即将开始
            case 0:
                voteStatusColors = new int[]{getResources().getColor(R.color.color_aaa8a8), getResources().getColor(R.color.color_474646)};
                rightStatusView.setText(R.string.not_start);
                break;
            //进行中
            case 1:
                voteStatusColors = TemplateManager.getGradientThemeColor(getContext());
                rightStatusView.setText(R.string.is_on);
                break;
            //已结束
            case 2:
                voteStatusColors = new int[]{getResources().getColor(R.color.color_aaa8a8), getResources().getColor(R.color.color_474646)};
                rightStatusView.setText(R.string.is_end);
                break;
            //未知状态
            default:
                voteStatusColors = new int[]{getResources().getColor(R.color.color_aaa8a8), getResources().getColor(R.color.color_474646)};
                rightStatusLayout.setVisibility(GONE);
                break;
        }
        // Every branch assigns voteStatusColors, so a single 20dp-radius drawable built after the
        // switch covers all cases.
        gradientDrawable = ShapeUtils.createRectangleGradientDrawable(getDpPixel(20), voteStatusColors, GradientDrawable.Orientation.LEFT_RIGHT);
        rightStatusLayout.setBackground(gradientDrawable);
    }

    /**
     * 图集
     *
     * @param item
     */
    private void bindGallery(final NewItem item) {
        leftStatusView.setVisibility(GONE);
        centerStatusView.setVisibility(GONE);
        // With a zero view count only a circular gallery icon is shown; otherwise the icon and the
        // count share a dark badge with a 90dp corner radius.
        if (item.getThumbs_view_count() == 0) {
            setCircleRightIcon(R.string.text_icon_five_gallery);
        } else {

            BgTool.setTextColorAndIcon(getContext(), rightStatusView, R.color.color_ffffff, getResources().getString(R.string.text_icon_five_gallery), true);
            rightStatusNum.setVisibility(VISIBLE);
            rightStatusNum.setText(item.getThumbs_view_count() + "");
            rightStatusLayout.setBackground(ShapeUtils.createRectangleGradientDrawable(getDpPixel(90), getResources().getColor(R.color.color_68000000)));

        }
    }

    /**
     * The same view can be bound again for a different item, so the first steps restore every
     * badge to visible and the right text to 13dp before the helpers hide what the new item does
     * not need. Without this reset, a badge hidden for an earlier item would stay hidden.
     */
    public void bind(RecyclerViewWithHeaderFooter recyclerView, NewItem item, RecyclerView.ViewHolder holder) {

        setVisibility(View.VISIBLE);
        leftStatusView.setVisibility(VISIBLE);
        centerStatusView.setVisibility(VISIBLE);
        rightStatusLayout.setVisibility(VISIBLE);
        rightStatusNum.setVisibility(GONE);
        setRightTextSize(true);

        // 样式2中，无图时隐藏整个视图
        if (styleMode == 2 && TextUtils.isEmpty(item.getThumb())) {
            setVisibility(GONE);
        }
//        样式1中，仅第三张图显示右下角标识
        if (styleMode == 1 && thumbIndex != 2) {
            rightStatusLayout.setVisibility(GONE);
        }
        // News styles 0 and 5 take the picture at thumbIndex from the thumbs list, so thumbIndex 2
        // with a two-entry list gives null; all other styles use the single thumb. Style 0 gets
        // the 16:9 default image and every other style gets the 4:3 one.
        int newsStyle = FiveNewsItemUtils.getNewsItemStyle(item);
        List<String> thumbsList = item.getThumbs();
        String pic;
        int picDefaultId;
        if (newsStyle == 0 || newsStyle == 5) {
            pic = (thumbsList != null && thumbIndex < thumbsList.size()) ? thumbsList.get(thumbIndex) : null;
        } else {
            pic = item.getThumb();
        }
        if (newsStyle == 0) {
            picDefaultId = R.drawable.default_sixteen_nine_big_pic;
        } else {
            picDefaultId = R.drawable.default_four_three_big_pic;
        }
        // The default image serves as both placeholder and error image, so the slot is filled
        // while loading and on failure; ALL caches both the source and the transformed images on
        // disk.
        Glide.with(getContext()).load(pic)
                .placeholder(picDefaultId)
                .error(picDefaultId)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(picView);

        // The centre text size and padding are reset on each bind because bindVideo and bindLive
        // change them for style 0.
        centerStatusView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDpPixel(26));
        centerStatusView.setPadding(0, 0, 0, 0);

        // App ids 11, 4, 8, 2 and 5 select the live, video, vote, gallery and audio helpers; any
        // other id hides all three badges and leaves only the picture.
        switch (item.getAppid()) {
            case 11:
                bindLive(recyclerView, item, holder);
                break;
            case 4:
                bindVideo(recyclerView, item, holder);
                break;
            case 8:
                bindVote(item);
                break;
            case 2:
                bindGallery(item);
                break;
            case 5:
                bindAudio(item);
                break;
            default:
                leftStatusView.setVisibility(GONE);
                rightStatusLayout.setVisibility(GONE);
                centerStatusView.setVisibility(GONE);
                break;
        }
    }


    /**
     * 设置居中的icon和背景
     *
     * @param strId icon的id
     */
    private void setCenterIcon(final int strId) {
        // Sets the icon glyph in white over a 50dp circle; both gradient colours are the same, so
        // the circle is a flat dark colour.
        BgTool.setTextColorAndIcon(getContext(), centerStatusView, strId, R.color.color_ffffff, true);
        int iconBgSize = getDpPixel(50);
        int colorIconBgDiff = getResources().getColor(R.color.color_66000000);
        int[] centerIconBgColors = new int[]{colorIconBgDiff, colorIconBgDiff};
        Drawable drawable = ShapeUtils.createCircleGradientDrawable(iconBgSize, iconBgSize, centerIconBgColors, GradientDrawable.Orientation.LEFT_RIGHT);
        centerStatusView.setBackground(drawable);
    }

    /**
     * True gives the 13dp default used by bind; false gives the 10dp used for status labels and
     * durations.
     */
    private void setRightTextSize(boolean defaultSize) {
        int updateSize = defaultSize ? 13 : 10;
        rightStatusView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDpPixel(updateSize));
    }

    /**
     * Turns the bottom-right badge into a 20dp dark circle around a white icon with even 3dp
     * padding; the helpers use it when there is no number to show.
     */
    private void setCircleRightIcon(final int strId) {
        int iconStatusSize = getDpPixel(20);
        int colorIconBg = getResources().getColor(R.color.color_68000000);
        BgTool.setTextColorAndIcon(getContext(), rightStatusView, R.color.color_ffffff, getResources().getString(strId), true);
        rightStatusLayout.setPadding(iconPadding,iconPadding,iconPadding,iconPadding);
        rightStatusLayout.setBackground(ShapeUtils.createCircleGradientDrawable(iconStatusSize, iconStatusSize, new int[]{colorIconBg, colorIconBg}, GradientDrawable.Orientation.LEFT_RIGHT));
    }


    /**
     * Converts a dp count to pixels by looking up a dimension resource named by pattern, so 15
     * looks up DIMEN_15DP. For an unknown name getIdentifier returns 0, the size lookup then
     * throws, and the catch makes the result 0 pixels.
     */
    public int getDpPixel(int i) {
        Resources thisResources = this.getContext().getResources();
        int id = thisResources.getIdentifier("DIMEN_" + i + "DP", "dimen", this.getContext().getPackageName());
        int value = 0;
        try {
            value = thisResources.getDimensionPixelSize(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * If the audio service's current item equals this one by NewItem.equals, posts a play/pause
     * event on the default EventBus instead of restarting. Otherwise it starts the service with
     * the item under the newItem extra, which needs NewItem to be storable as an intent extra.
     */
    public void playAudio(final NewItem item) {
        NewItem currentItem = FiveAudioPlayService.currentItem;
        if (currentItem != null && currentItem.equals(item)) {
            EventBus.getDefault().post(new EBAudioVoiceActionEntity(EBAudioVoiceActionEntity.PLAY_PAUSE, EBAudioVoiceActionEntity.TYPE_AUDIO));
        } else {
            Intent intent = new Intent(getContext(), FiveAudioPlayService.class);
            intent.putExtra("newItem", item);
            getContext().startService(intent);
        }
    }
}
