/*
 * Draws the picture area of a news list item: it loads the thumbnail and, depending on appid and
 * the centerStyleType attribute, overlays a play, listen or live tag, a play duration, a live
 * status badge and a start time. A tap on the tag either starts inline playback in the list
 * through IjkVideoPlayerManager, forwards a row click to the ListView, or calls an external
 * OnCenterClickListener. Style 1 uses the big-picture layout resized to 16:9, and style 2 shows
 * only the image. bindItem resets every overlay on each call.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.crypto.ImageLoaderUtils;
import app.crypto.ScreenUtils;
import app.crypto.TagStyler;

import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.cytero.librarys.utils.BgTool;
import com.cytero.librarys.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wondertek.cj_yun.R;
import com.zt.player.IjkVideoPlayerManager;

public class NewsItemCenterView extends RelativeLayout {
    /**
     * Read once from XML. Any value but 1 inflates the left-picture layout, and 2 also makes
     * bindItem stop right after the image loads.
     */
    private int styleType;

    private ImageView thumbView;
    private RelativeLayout centerTagLayout;
    private TextView picIcon;
    private TextView playTimeView;
    private TextView liveStatusTag;

    private LinearLayout liveStartLayout;
    private TextView liveStartIcon;
    private TextView liveStartTimeView;

    /**
     * Read only when the tag of an appid 5 row is tapped, and it may stay null.
     */
    private OnCenterClickListener centerClickListener;

    public interface OnCenterClickListener {
        void onNewsItemCenterViewCenterClickListener();
    }

    public NewsItemCenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public NewsItemCenterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    /**
     * 初始化View，并将其添加进当前的容器
     * @param attrs AttributeSet
     */
    private void initView(AttributeSet attrs) {
        TypedArray attrsArray = getContext().obtainStyledAttributes(attrs, R.styleable.NewsItemCenterView);
        // The centerStyleType attribute, defaulting to 0.
        styleType = attrsArray.getInt(R.styleable.NewsItemCenterView_centerStyleType, 0);
        if (styleType == 1) {
            inflate(getContext(), com.drabetro.meizhou.R.layout.view_news_item_style_big_pic_center, this);
        } else {
            inflate(getContext(), com.drabetro.meizhou.R.layout.view_news_item_style_left_pic_center, this);
        }
        attrsArray.recycle();
        thumbView = (ImageView) findViewById(com.drabetro.meizhou.R.id.news_item_thumb);
        centerTagLayout = (RelativeLayout) findViewById(com.drabetro.meizhou.R.id.news_item_center_tag);
        picIcon = (TextView) findViewById(com.drabetro.meizhou.R.id.news_item_center_pic);
        playTimeView = (TextView) findViewById(com.drabetro.meizhou.R.id.news_item_video_play_time);
        liveStatusTag = (TextView) findViewById(com.drabetro.meizhou.R.id.news_item_live_status_tag);
        liveStartLayout = (LinearLayout) findViewById(com.drabetro.meizhou.R.id.news_item_ll_live_start_time);
        liveStartIcon = (TextView) findViewById(com.drabetro.meizhou.R.id.news_item_live_start_time_icon);
        liveStartTimeView = (TextView) findViewById(com.drabetro.meizhou.R.id.news_item_live_start_time);
        //默认隐藏所有标记，需要用到时只显示一个或者多个
        hideTags();
        // The clock icon never changes, so it is set once here rather than on each bind.
        BgTool.setTextColorAndIcon(getContext(), liveStartIcon, com.drabetro.meizhou.R.string.text_icon_clock, com.drabetro.meizhou.R.color.color_ffffff, true);
    }

    /**
     * 对视频/直播的长宽比进行控制
     */
    private void adjustAspectRatio() {
        // Width is the screen width minus two 10dp margins, and height is 9/16 of that, both
        // truncated. For example, a 1080 px screen with a 30 px margin dimension gives 1020 by
        // 573.75, set as 1020 by 573. The cast needs RelativeLayout.LayoutParams, so the parent
        // must be a RelativeLayout.
        float videoWidth = ScreenUtils.getScreenWidth(getContext())-getContext().getResources().getDimension(com.drabetro.meizhou.R.dimen.DIMEN_10DP)*2;
        float videoHeight = videoWidth / 16 * 9;
        LayoutParams layoutParams = (LayoutParams) getLayoutParams();
        layoutParams.width = (int) videoWidth;
        layoutParams.height = (int) videoHeight;
        setLayoutParams(layoutParams);
    }

    /**
     * 更新标记视图，传入状态和时间经过判断显示
     * @param startStatus int
     * @param startTime   String
     */
    private void updateLiveStatus(int startStatus, String startTime) {
        // mutate gives this badge its own drawable state, so recoloring it does not recolor other
        // views that share the resource. The background must be a GradientDrawable for the cast to
        // hold.
        GradientDrawable statusBg = (GradientDrawable) liveStatusTag.getBackground().mutate();
        // 0, 1 and 2 use the not_start, starting and started texts. For 0 with no start time, the
        // time row is hidden.
        switch (startStatus) {
            case 0:
                TagStyler.setDrawableColor(statusBg, getResources().getColor(com.drabetro.meizhou.R.color.color_e84827));
                liveStatusTag.setText(com.drabetro.meizhou.R.string.live_status_not_start);
                if (StringUtils.isEmpty(startTime)) {
                    liveStartLayout.setVisibility(GONE);
                } else {
                    liveStartLayout.setVisibility(VISIBLE);
                    liveStartTimeView.setText(String.format(getResources().getString(com.drabetro.meizhou.R.string.live_status_start_time), startTime));
                }
                break;
            case 1:
                liveStartLayout.setVisibility(GONE);
                TagStyler.setDrawableColor(statusBg, getResources().getColor(com.drabetro.meizhou.R.color.color_e84827));
                liveStatusTag.setText(com.drabetro.meizhou.R.string.live_status_starting);
                break;
            case 2:
                liveStartLayout.setVisibility(GONE);
                TagStyler.setDrawableColor(statusBg, getResources().getColor(com.drabetro.meizhou.R.color.color_797979));
                liveStatusTag.setText(com.drabetro.meizhou.R.string.live_status_started);
                break;
            // Any other status hides both the badge and the time row, even though bindItem made
            // them visible just before this call.
            default:
                liveStartLayout.setVisibility(GONE);
                liveStatusTag.setVisibility(GONE);
                break;
        }
    }

    /**
     * 就是隐藏了右上角标记、右下角播放时长、直播提示的状态码、直播开始时间的提示语
     */
    private void hideTags() {
        centerTagLayout.setVisibility(GONE);
        playTimeView.setVisibility(GONE);
        liveStatusTag.setVisibility(GONE);
        liveStartLayout.setVisibility(GONE);
    }

    /**
     * 设置NewsItemCenterView中的ImageView加载当前item的图片来显示
     * @param item     NewItem
     * @param position int
     * @param listView ListView
     */
    public void bindItem(final NewItem item, final int position, final ListView listView) {
        // Resetting first means nothing shown for an earlier bound item stays visible; each branch
        // below turns on only what its item needs.
        hideTags();
        //判断如果不是该类型且没有图片的情况，则一直为隐藏状态，如果相反则各自显示不同的状态
        if (!StringUtils.isEmpty(item.getThumb()) || item.getAppid() == 5 || item.getAppid() == 4) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
            return;
        }
        //对ImageView加载图片
        ImageLoaderUtils.displayImage(getContext(), item.getThumb(), thumbView, com.drabetro.meizhou.R.drawable.card_loading_default_bg, ImageOptionsUtils.getListOptions(10));
        // Style 2 stops here, with no tags, listeners or resize.
        if (styleType == 2) {
            return;
        }
        // Java matches cases by value, so default catches only appids other than 4, 11 and 5 even
        // though it is written first. Case 5 is last, so it needs no break.
        switch (item.getAppid()) {
            default:
                centerTagLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A tap on the tag acts as a tap on the row. ListView positions count
                        // header views, so adapter position 3 with 2 headers is reported as 5; the
                        // row view passed is the thumbnail's parent.
                        listView.performItemClick((View) thumbView.getParent(), position + listView.getHeaderViewsCount(), position + listView.getHeaderViewsCount());
                    }
                });
                break;
            case 4:
                // These VISIBLE calls are overridden below, where the tag stays only if the item
                // has a video and styleType is 1. An empty play time writes a placeholder and then
                // hides the duration.
                centerTagLayout.setVisibility(VISIBLE);
                playTimeView.setVisibility(VISIBLE);
                BgTool.setTextColorAndIcon(getContext(), picIcon, com.drabetro.meizhou.R.string.text_icon_play, com.drabetro.meizhou.R.color.color_ffffff, true);
                if (StringUtils.isEmpty(item.getPalytime())) {
                    playTimeView.setText("--:--");
                    playTimeView.setVisibility(GONE);
                } else {
                    playTimeView.setText(item.getPalytime());
                }
                centerTagLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!StringUtils.isEmpty(item.getVideo())) {
                            // Only with a video URL does a tap send a statistics request using the
                            // fourth TJs entry and then play inline in the row's video_container
                            // at this position, passing the thumbnail URL.
                            CTMediaCloudRequest.getInstance().requestTj(item.getContentid(), item.getAppid(), AppConfig.TJs[3]);
                            IjkVideoPlayerManager.getInstance().listVideoPlayer(listView, com.drabetro.meizhou.R.id.video_container, position, item.getVideo(), "", item.getThumb(), ImageLoader.getInstance(),false);
                        }
                    }
                });
                thumbView.setVisibility(View.VISIBLE);
                if (!StringUtils.isEmpty(item.getVideo()) && styleType == 1) {
                    centerTagLayout.setVisibility(View.VISIBLE);
                } else {
                    centerTagLayout.setVisibility(View.GONE);
                }
                break;
            case 11:
                centerTagLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Live items play only when live_is_start is nonzero and a video URL
                        // exists; the last argument is true only when live_stat is 4.
                        if (item.getLive_is_start() != 0 && !StringUtils.isEmpty(item.getVideo())) {
                            CTMediaCloudRequest.getInstance().requestTj(item.getContentid(), item.getAppid(), AppConfig.TJs[3]);
                            IjkVideoPlayerManager.getInstance().listVideoPlayer(listView, com.drabetro.meizhou.R.id.video_container, position, item.getVideo(), "", item.getThumb(), ImageLoader.getInstance(), item.getLive_stat() == 4);
                        }
                    }
                });
                thumbView.setVisibility(VISIBLE);
                if (!StringUtils.isEmpty(item.getVideo()) && styleType == 1) {
                    centerTagLayout.setVisibility(VISIBLE);
                } else {
                    centerTagLayout.setVisibility(GONE);
                }
                break;
            case 5:
                centerTagLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no external listener set, a tap on an appid 5 tag does nothing.
                        if (centerClickListener != null) {
                            centerClickListener.onNewsItemCenterViewCenterClickListener();
                        }
                    }
                });
        }

        // The appid 5 and 11 overlays are set after the switch, so in style 1 they apply on top of
        // whatever visibility the switch left.
        if (styleType == 1) {
            adjustAspectRatio();

            if (item.getAppid() == 5) {
                centerTagLayout.setVisibility(View.VISIBLE);
                BgTool.setTextColorAndIcon(getContext(), picIcon, com.drabetro.meizhou.R.string.text_icon_listen, com.drabetro.meizhou.R.color.color_ffffff, true);
            } else if (item.getAppid() == 11) {
                liveStatusTag.setVisibility(VISIBLE);
                liveStartLayout.setVisibility(VISIBLE);
                BgTool.setTextColorAndIcon(getContext(), picIcon, com.drabetro.meizhou.R.string.text_icon_live, com.drabetro.meizhou.R.color.color_ffffff, true);
                // updateLiveStatus may hide the time row or badge just made visible, depending on
                // the status.
                updateLiveStatus(item.getLive_is_start(), item.getLive_starttime());
            }
        }
    }

    /**
     * 给内部的centerTagLayout设置监听器
     * @param centerClickListener OnCenterClickListener
     */
    public void setOnNewsItemCenterViewCenterClickListener(OnCenterClickListener centerClickListener) {
        this.centerClickListener = centerClickListener;

    }
}
