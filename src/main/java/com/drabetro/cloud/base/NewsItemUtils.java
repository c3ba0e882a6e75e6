/*
 * Turns a NewItem into a reusable row View for a news ListView. getNewsItemStyle picks a numeric
 * style from several inputs: the item's appid, poster id, thumbnail ratio and thumb count, the
 * template value that TemplateManager resolves, and the per-type keys of the app Model.
 * getNewsItemView then maps that style to one of six row layouts. Each layout has a private holder
 * class that finds its child views once and caches itself on the row under its layout id. Because
 * rows are reused across items, each bind first resets visibilities, then fills the title, tags,
 * images, counts and read colouring.
 */
package com.drabetro.cloud.base;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.dao.ReadedItemDao;
import app.crypto.ScreenUtils;

import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.SplashStartEntity.Display.Layout.Model;
import com.drabetro.cloud.views.CmsRelativeLayout;
import com.drabetro.cloud.views.PlatformAccountViewHolder;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zt.player.IjkVideoPlayerManager;

import java.util.List;

/**
 * 列表模板功能类
 */
public class NewsItemUtils {

    /**
     * Returns the row style: 3 for the headline-with-statistics row, 1 for the multi-image row, 4
     * for the big video row and 6 for the platform account row; 2 and -1 end in the default
     * left-image row of getNewsItemView. The checks run in order: the template value, then ads,
     * then appid 309, then the per-appid rules, with 2 as the fallback when no branch returns.
     */
    public static int getNewsItemStyle(NewItem item, int newsItemStyle, Model model) {
        // A template value of 5 forces the big video row for every item, even before the ad check.
        if (newsItemStyle == 5) {
            return 4;
        }

        // -1 is passed straight through and lands in the default branch of the switch in
        // getNewsItemView.
        if (newsItemStyle == -1) {
            return -1;
        }

        int appid = item.getAppid();

        // Any non-zero poster id marks an ad; ads ignore the model and are styled by appid alone
        // in getAdStyle.
        if (item.getPoster_id() != 0) {//广告
            return getAdStyle(appid);
        }
        if (item.getAppid() == 309) {
            return 6;
        }
        // Galleries: with no model, no gallery entry or key 1, a gallery with fewer than three
        // thumbs gets 2 and any other gallery gets 1; key 4 gives 3. Any other key falls out of
        // this chain to the final return 2. Example: appid 2, key 1, two thumbs gives 2; the same
        // item with key 4 gives 3.
        if (appid == 2) {//图集
            if (model == null || model.getGallery() == null) {
                if (isSetSingleGalleryStyle(item)) return 2;
                return 1;
            } else if (model.getGallery().getKey() == 1) {
                if (isSetSingleGalleryStyle(item)) {
                    return 2;
                }
                return 1;
            } else if (model.getGallery().getKey() == 4) {
                return 3;
            }
        } else if (appid == 3) { //链接
            if (model == null || model.getLink() == null) {
                return 1;
            } else if (model.getLink().getKey() == 1) {
                return 1;
            } else if (model.getLink().getKey() == 4) {
                return 3;
            }
        } else if (appid == 11) {//直播
            if (model == null || model.getLive() == null) {
                return 1;
            } else if (model.getLive().getKey() == 1) {
                return 1;
            } else if (model.getLive().getKey() == 4) {
                return 3;
            }
        } else if (appid == 10) {//专题
            if (model == null || model.getSpecial() == null) {
                return 1;
            } else if (model.getSpecial().getKey() == 1) {
                return 1;
            } else if (model.getSpecial().getKey() == 4) {
                return 3;
            }
        } else if (appid == 1
                || appid == 308
                || appid == 700) {
            // thumb_ratio is checked before the model: 0 gives 1 and 2 gives 4, so the article key
            // only matters for other ratios. Example: ratio 1 with article key 2 gives 3; ratio 1
            // with any other key, or with no model, ends at 2.
            int thumb_ratio = item.getThumb_ratio();
            if (thumb_ratio == 0) {
                return 1;
            } else if (thumb_ratio == 2) {
                return 4;
            } else if (model != null && model.getArticle() != null) {
                if (model.getArticle().getKey() == 2) {
                    return 3;
                }
            }
        } else if (appid == 8) {
            // appid 8 reuses the article key: key 2 gives 3, anything else falls to 2.
            if (model != null && model.getArticle() != null && model.getArticle().getKey() == 2) {
                return 3;
            }
        } else if (appid == 5) {//音频
            // Audio uses key 3 and video uses key 4 for style 3; any other key or a missing entry
            // ends at 2.
            if (model != null && model.getAudio() != null && model.getAudio().getKey() == 3) {
                return 3;
            }
        } else if (appid == 4) {//视频
            if (model != null && model.getVideo() != null && model.getVideo().getKey() == 4) {
                return 3;
            }

        } else if (appid == 12) {
            // appids 12 and 13 get the multi-image row whatever the model says.
            return 1;
        } else if (appid == 13) {

            return 1;
        }
        // Fallback for unmatched keys and unlisted appids; getNewsItemView renders style 2 with
        // the default left-image row.
        return 2;
    }

    /**
     * Overload that forwards Integer.MAX_VALUE as the style argument, leaving TemplateManager to
     * resolve the template from the context.
     */
    public static View getNewsItemView(Context context, NewItem item, int position, View convertView, ViewGroup parent, final ListView mListView) {
        return getNewsItemView(context, item, position, Integer.MAX_VALUE, convertView, parent, mListView);
    }

    /**
     * 图集缩略图不足三张时返回true
     */
    private static boolean isSetSingleGalleryStyle(NewItem model) {
        // True only for a gallery (appid 2) whose thumb list is null or shorter than three.
        // getNewsItemStyle then sends it to style 2 instead of the three-image row. Example: two
        // thumbs gives true, three gives false.
        return model != null && model.getAppid() == 2 && (model.getThumbs() == null || model.getThumbs().size() < 3);
    }

    /**
     * 加载新闻列表项的View
     */
    public static View getNewsItemView(Context context, NewItem item, int position, int newsItemStyle, View convertView, ViewGroup parent, final ListView mListView) {
        // The raw template value is kept in templates because the default branch later tests it
        // for 2 or 4 to decide whether the summary shows.
        int templates = TemplateManager.getNewsItemStyle(context, newsItemStyle);
        Model model = TemplateManager.getAppModel(context);
        int style = NewsItemUtils.getNewsItemStyle(item, templates, model);
        // Each case reuses convertView only when it carries a holder under that case's layout id.
        // A row recycled from another style has no such tag, so a fresh view of the right layout
        // is inflated. The layout id works as the tag key because setTag requires resource ids as
        // keys. Case order has no effect: default runs only for styles that match no case, such as
        // 2 and -1.
        switch (style) {
            case 3: {//样式4，头图和标题样式
                StatisticsViewHolder holder;
                if (convertView != null && convertView.getTag(R.layout.view_news_item_style4) != null) {
                    holder = (StatisticsViewHolder) convertView.getTag(R.layout.view_news_item_style4);
                } else {
                    convertView = LayoutInflater.from(context).inflate(R.layout.view_news_item_style4, parent, false);
                    holder = new StatisticsViewHolder(context, convertView);
                    convertView.setTag(R.layout.view_news_item_style4, holder);
                }
                holder.setData(item);
                break;
            }
            default: {
                LeftImageViewHolder holder;
                if (convertView != null && convertView.getTag(R.layout.view_news_item_style1) != null) {
                    holder = (LeftImageViewHolder) convertView.getTag(R.layout.view_news_item_style1);
                } else {
                    convertView = LayoutInflater.from(context).inflate(R.layout.view_news_item_style1, parent, false);
                    holder = new LeftImageViewHolder(context, convertView);
                    convertView.setTag(R.layout.view_news_item_style1, holder);
                }
                // The summary is enabled when the template is 2 or 4. The live-video flag is true
                // only for appid 4 whose video key equals 3, and a missing model or video entry
                // counts as key 3. Plain video items therefore show the play-time label by
                // default.
                holder.setData(item, (templates == 2) || (templates == 4), item.getAppid() == 4 ? (model != null && model.getVideo() != null ? model.getVideo().getKey() : 3) == 3 : false);
                break;
            }
            case 1: {//多张图片
                MultiImageViewHolder holder;
                if (convertView != null && convertView.getTag(R.layout.view_news_item_style2) != null) {
                    holder = (MultiImageViewHolder) convertView.getTag(R.layout.view_news_item_style2);
                } else {
                    convertView = LayoutInflater.from(context).inflate(R.layout.view_news_item_style2, parent, false);
                    holder = new MultiImageViewHolder(context, convertView);
                    convertView.setTag(R.layout.view_news_item_style2, holder);
                }
                holder.setData(item, model);
                break;
            }
            case 0: {//大图
                BigImageViewHolder holder;
                if (convertView != null && convertView.getTag(R.layout.view_news_item_style3) != null) {
                    holder = (BigImageViewHolder) convertView.getTag(R.layout.view_news_item_style3);
                } else {
                    convertView = LayoutInflater.from(context).inflate(R.layout.view_news_item_style3, parent, false);
                    holder = new BigImageViewHolder(context, convertView);
                    convertView.setTag(R.layout.view_news_item_style3, holder);
                }
                holder.setData(item);
                break;
            }
            case 4: {
                BigVideoViewHolder holder;
                if (convertView != null && convertView.getTag(R.layout.view_news_item_style11) != null) {
                    holder = (BigVideoViewHolder) convertView.getTag(R.layout.view_news_item_style11);
                } else {
                    convertView = LayoutInflater.from(context).inflate(R.layout.view_news_item_style11, parent, false);
                    holder = new BigVideoViewHolder(context, convertView);
                    convertView.setTag(R.layout.view_news_item_style11, holder);
                }
                // The position and list are passed so that a click can either play inline in this
                // row or forward the click to the list.
                holder.setData(item, position,mListView);
                break;
            }
            case 6:
                PlatformAccountViewHolder holder;
                if (convertView != null && convertView.getTag(R.layout.view_news_list_paltform) != null) {
                    holder = (PlatformAccountViewHolder) convertView.getTag(R.layout.view_news_list_paltform);
                } else {
                    convertView = LayoutInflater.from(context).inflate(R.layout.view_news_list_paltform, parent, false);
                    holder = new PlatformAccountViewHolder(context, convertView);
                    convertView.setTag(R.layout.view_news_list_paltform, holder);
                }
                holder.bind(item);
                break;
        }
        // Returns either the reused view or the newly inflated one; any unmatched style still
        // yields a view through the default case.
        return convertView;
    }

    /**
     * Ad rows: galleries and links (appid 2 or 3) use the multi-image row (1); any other ad type
     * gets 2, the default left-image row.
     */
    private static int getAdStyle(int appid) {
        switch (appid) {
            case 2://图集
            case 3://链接
                return 1;
            default:
                return 2;
        }
    }

    /**
     * Holder for the big video row; the 16:9 video area is sized once per inflated view in the
     * constructor.
     */
    private static class BigVideoViewHolder {
        private View refresh_layout;
        private RelativeLayout video_layout;
        private ImageView iv_thumb;
        private TextView tv_center;
        private TextView tv_title;
        private LinearLayout news_item_tag_layout;
        private TextView tv_tag;
        private TextView tv_icon;
        private Context context;

        public BigVideoViewHolder(Context context, View view) {
            this.context = context;
            refresh_layout = view.findViewById(R.id.refresh_layout);
            video_layout = (RelativeLayout) view.findViewById(R.id.news_item_video_layout);
            tv_center = (TextView) view.findViewById(R.id.news_item_center_pic);
            // The play icon background is set once here because it does not change between items.
            tv_center.setBackgroundResource(R.drawable.tvb_play);
            iv_thumb = (ImageView) view.findViewById(R.id.news_item_thumb);
            tv_title = (TextView) view.findViewById(R.id.news_item_title);
            news_item_tag_layout = (LinearLayout) view.findViewById(R.id.news_item_tag_layout);
            tv_tag = (TextView) view.findViewById(R.id.news_item_tag);
            tv_icon = (TextView) view.findViewById(R.id.news_item_icon);
            ((CmsRelativeLayout) view).setTextView(tv_title);

            // The unit is one sixteenth of the screen width less 5dp on each side; the width is 16
            // units and the height 9 units. Example: a 1080px screen with 5dp at 15px gives (1080
            // - 30) / 16 = 65.625, so the area is 1050 by 590 after truncation.
            float width = (ScreenUtils.getScreenWidth(context) - (context.getResources().getDimension(R.dimen.DIMEN_5DP) * 2)) / 16f;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) video_layout.getLayoutParams();
            params.width = (int) (16 * width);
            params.height = (int) (9 * width);
            video_layout.setLayoutParams(params);
        }

        public void setData(final NewItem newItem, final int position, final ListView mListView) {
            // The refresh bar shows only when the item has show_read_label set.
            if (newItem.isShow_read_label()) {
                refresh_layout.setVisibility(View.VISIBLE);
            } else {
                refresh_layout.setVisibility(View.GONE);
            }
            // Views are recycled, so any view a previous bind may have hidden is made visible
            // again before this item's data is applied.
            iv_thumb.setVisibility(View.VISIBLE);
            tv_title.setVisibility(View.VISIBLE);
            tv_tag.setVisibility(View.VISIBLE);
            tv_icon.setVisibility(View.VISIBLE);
            // A null title is replaced by the no_title string.
            tv_title.setText(newItem.getTitle() == null ? context.getString(R.string.no_title) : newItem.getTitle());
            // The placeholder is set at once so the previous item's image does not stay visible
            // while the new one loads.
            iv_thumb.setImageResource(R.drawable.loading_big_default_bg);

            // Ads pass -2 in place of the appid to setNewsItemTag.
            if (newItem.getPoster_id() != 0) {
                ActivityUtils.setNewsItemTag(context, news_item_tag_layout, tv_tag, tv_icon, -2);
            } else {
                ActivityUtils.setNewsItemTag(context, news_item_tag_layout, tv_tag, tv_icon, newItem.getAppid());
            }

            // Inline playback happens only for appid 4 items with a non-empty video URL. Any other
            // item in this row acts as a big image whose click is handed to the list.
            if (!StringUtils.isEmpty(newItem.getVideo())&&newItem.getAppid()==4) {
                tv_center.setVisibility(View.VISIBLE);
                AppImageUtils.setNewsItemImage(context,
                        newItem.getThumb(), iv_thumb, ImageOptionsUtils.getListOptions(2), R.drawable.loadfail_big_default_bg);
                video_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click first sends a statistics request with the fourth entry of
                        // AppConfig.TJs. It then asks the player manager to play inside
                        // R.id.video_container of this list row, passing live_stat == 4 as the
                        // last flag.
                        CTMediaCloudRequest.getInstance().requestTj(newItem.getContentid(), newItem.getAppid(), AppConfig.TJs[3]);
                        IjkVideoPlayerManager.getInstance().listVideoPlayer(mListView, R.id.video_container, position, newItem.getVideo(), "", newItem.getThumb(), ImageLoader.getInstance(), newItem.getLive_stat() == 4);
                    }
                });
            } else {
                iv_thumb.setVisibility(View.VISIBLE);
                tv_center.setVisibility(View.GONE);
                AppImageUtils.setNewsItemImage(context, newItem.getThumb(), iv_thumb, ImageOptionsUtils.getListOptions(2), R.drawable.loading_big_default_bg);
                video_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no list there is nothing to forward the click to, so the click is
                        // ignored.
                        if (mListView == null) {
                            return;
                        }
                        // ListView item positions count header views, so the adapter position is
                        // shifted by the header count; the row view passed is the parent of
                        // video_layout.
                        mListView.performItemClick((View)video_layout.getParent(), position + mListView.getHeaderViewsCount(),
                                position + mListView.getHeaderViewsCount());
                    }
                });
            }
            // The read or unread title colour is applied last, from getIsReaded.
            ReadedItemDao.setReadedColor(context, newItem.getIsReaded(), tv_title);
        }
    }

    /**
     * Holder for style 3: a headline row with a thumbnail, read count, comment count and publish
     * date.
     */
    private static class StatisticsViewHolder {
        private View refresh_layout;
        private ImageView iv_thumb;
        private TextView tv_title;
        private TextView tv_tag;
        private TextView tv_icon;
        private TextView tv_look;
        private TextView tv_comment;
        private TextView tv_date;
        private RelativeLayout news_item_thumb_rl;
        private Context context;

        public StatisticsViewHolder(Context context, View view) {
            this.context = context;
            refresh_layout = view.findViewById(R.id.refresh_layout);
            iv_thumb = (ImageView) view.findViewById(R.id.news_item_thumb);
            tv_title = (TextView) view.findViewById(R.id.news_item_title);
            tv_tag = (TextView) view.findViewById(R.id.news_item_tag);
            tv_icon = (TextView) view.findViewById(R.id.news_item_icon);
            tv_look = (TextView) view.findViewById(R.id.news_item_look);
            tv_comment = (TextView) view.findViewById(R.id.news_item_comment);
            tv_date = (TextView) view.findViewById(R.id.news_item_date);
            news_item_thumb_rl = (RelativeLayout) view.findViewById(R.id.news_item_thumb_rl);
            ((CmsRelativeLayout) view).setTextView(tv_title);
        }

        public void setData(NewItem item) {

            // Every optional view is reset to visible first, because a recycled row may carry the
            // hidden state of an earlier item.
            iv_thumb.setVisibility(View.VISIBLE);
            tv_title.setVisibility(View.VISIBLE);
            tv_tag.setVisibility(View.VISIBLE);
            tv_icon.setVisibility(View.VISIBLE);

            if (item.isShow_read_label()) {
                refresh_layout.setVisibility(View.VISIBLE);
            } else {
                refresh_layout.setVisibility(View.GONE);
            }
            tv_title.setText(item.getTitle() == null ? context.getString(R.string.no_title) : item.getTitle());

            // The read count shows only when pv is non-zero and is formatted through the
            // read_number string. Comments likewise show only when non-zero, as the count appended
            // to comments_d.
            if (item.getPv() != 0) {
                tv_look.setVisibility(View.VISIBLE);
                tv_look.setText(String.format(context.getString(R.string.read_number), item.getPv()));
            } else {
                tv_look.setVisibility(View.GONE);
            }

            if (item.getComments() != 0) {
                tv_comment.setVisibility(View.VISIBLE);
                tv_comment.setText((context.getString(R.string.comments_d) + item.getComments()));
            } else {
                tv_comment.setVisibility(View.GONE);
            }

            // The date is reset to visible and then hidden again when the published string is
            // empty.
            tv_date.setVisibility(View.VISIBLE);
            if (!StringUtils.isEmpty(item.getPublished())) {
                tv_date.setText(item.getPublished());
            } else {
                tv_date.setVisibility(View.GONE);
            }
            // An empty thumb URL hides the image entirely instead of showing a placeholder.
            if (StringUtils.isEmpty(item.getThumb())) {
                iv_thumb.setVisibility(View.GONE);
            } else {
                AppImageUtils.setNewsItemImage(context,
                        item.getThumb(), iv_thumb, ImageOptionsUtils.getListOptions(0), R.drawable.loadfail_default_bg);

                // Template 4 gives the thumbnail a fixed 128x72dp size with a 9dp top margin
                // inside a 134x90dp container. The LayoutParams are built new, so only these sizes
                // and the margin apply, not rules the XML set on those views.
                if (TemplateManager.getTemplates(context) == 4) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params.width = context.getResources().getDimensionPixelOffset(R.dimen.DIMEN_128DP);
                    params.height = context.getResources().getDimensionPixelOffset(R.dimen.DIMEN_72DP);
                    params.setMargins(0, context.getResources().getDimensionPixelOffset(R.dimen.DIMEN_9DP), 0, 0);
                    iv_thumb.setLayoutParams(params);

                    RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    containerParams.width = context.getResources().getDimensionPixelOffset(R.dimen.DIMEN_134DP);
                    containerParams.height = context.getResources().getDimensionPixelOffset(R.dimen.DIMEN_90DP);
                    news_item_thumb_rl.setLayoutParams(containerParams);

                }
            }

            // This row has no tag container, so null is passed; ads use -2 as in the other
            // holders.
            if (item.getPoster_id() != 0) {
                ActivityUtils.setNewsItemTag(context, null, tv_tag, tv_icon, -2);
            } else {
                ActivityUtils.setNewsItemTag(context, null, tv_tag, tv_icon, item.getAppid());
            }
            ReadedItemDao.setReadedColor(context, item.getIsReaded(), tv_title);
        }
    }

    //普通列表样式
    private static class LeftImageViewHolder {
        private View refresh_layout;
        private TextView tv_title;
        private TextView tv_time;
        private ImageView iv_thumb;
        private TextView tv_content;
        private LinearLayout ll_tagIcon;
        private TextView tv_tag;
        private RelativeLayout rl_left;
        private TextView tv_icon;
        private Context context;

        /**
         * Finds each child once. The root must be a CmsRelativeLayout, since the cast that follows
         * hands it the title view.
         */
        public LeftImageViewHolder(Context context, View view) {
            this.context = context;
            refresh_layout = view.findViewById(R.id.refresh_layout);
            iv_thumb = (ImageView) view.findViewById(R.id.news_item_thumb);
            tv_title = (TextView) view.findViewById(R.id.news_item_title);
            tv_content = (TextView) view.findViewById(R.id.news_item_content);
            tv_tag = (TextView) view.findViewById(R.id.news_item_tag);
            tv_time = (TextView) view.findViewById(R.id.news_item_time);
            tv_icon = (TextView) view.findViewById(R.id.news_item_icon);
            ll_tagIcon = (LinearLayout) view.findViewById(R.id.news_item_tag_icon);
            rl_left = (RelativeLayout) view.findViewById(R.id.news_item_left);
            ((CmsRelativeLayout) view).setTextView(tv_title);
        }

        /**
         * isBlockStatic controls the summary line, and isliveVideo swaps the tag row for a
         * play-time label; getNewsItemView computes both from the template and the video key.
         */
        public void setData(NewItem item, boolean isBlockStatic, boolean isliveVideo) {
            // All toggled views are made visible first so that recycled rows start from one known
            // state.
            tv_content.setVisibility(View.VISIBLE);
            tv_time.setVisibility(View.VISIBLE);
            ll_tagIcon.setVisibility(View.VISIBLE);
            rl_left.setVisibility(View.VISIBLE);
            iv_thumb.setVisibility(View.VISIBLE);
            tv_title.setVisibility(View.VISIBLE);
            tv_tag.setVisibility(View.VISIBLE);
            tv_icon.setVisibility(View.VISIBLE);
            if (item.isShow_read_label()) {
                refresh_layout.setVisibility(View.VISIBLE);
            } else {
                refresh_layout.setVisibility(View.GONE);
            }
            // The read colour is applied before the text; both depend only on this item.
            ReadedItemDao.setReadedColor(context, item.getIsReaded(), tv_title);
            tv_title.setText(item.getTitle() == null ? context.getString(R.string.no_title) : item.getTitle());

            // With a non-empty summary and isBlockStatic, the title is limited to one line to make
            // room for the summary. Otherwise the summary is hidden and the title gets two lines.
            if (!TextUtils.isEmpty(item.getSummary()) && isBlockStatic) {
                tv_content.setText(item.getSummary());
                tv_title.setLines(1);
            } else {
                tv_content.setVisibility(View.GONE);
                tv_title.setLines(2);
            }
            // Without a thumb the whole left block is hidden, including the time label. The later
            // live-video branch only sets the label's text, so the time stays hidden.
            if (StringUtils.isEmpty(item.getThumb())) {
                iv_thumb.setVisibility(View.GONE);
                tv_time.setVisibility(View.GONE);
                rl_left.setVisibility(View.GONE);

            } else {
                // The loading placeholder is set before the image request, so the old image is not
                // shown while the new one loads.
                iv_thumb.setImageResource(R.drawable.loading_default_bg);
                AppImageUtils.setNewsItemImage(context,
                        item.getThumb(), iv_thumb, ImageOptionsUtils.getListOptions(0), R.drawable.loadfail_default_bg);
                // Template 4 applies the same 128x72dp thumbnail with a 9dp top margin, inside a
                // 134x90dp left block.
                if (TemplateManager.getTemplates(context) == 4) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params.width = context.getResources().getDimensionPixelOffset(R.dimen.DIMEN_128DP);
                    params.height = context.getResources().getDimensionPixelOffset(R.dimen.DIMEN_72DP);
                    params.setMargins(0, context.getResources().getDimensionPixelOffset(R.dimen.DIMEN_9DP), 0, 0);
                    iv_thumb.setLayoutParams(params);

                    RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);

                    containerParams.height = context.getResources().getDimensionPixelOffset(R.dimen.DIMEN_90DP);
                    containerParams.width = context.getResources().getDimensionPixelOffset(R.dimen.DIMEN_134DP);
                    rl_left.setLayoutParams(containerParams);
                }
            }

            // Live-video rows hide the tag row and show the play time, or --:-- when it is empty;
            // other rows hide the time label.
            if (isliveVideo) {
                ll_tagIcon.setVisibility(View.GONE);
                tv_tag.setVisibility(View.GONE);
                tv_icon.setVisibility(View.GONE);
                if (StringUtils.isEmpty(item.getPalytime())) {
                    tv_time.setText("--:--");
                } else {
                    tv_time.setText(item.getPalytime());
                }
            } else {
                tv_time.setVisibility(View.GONE);
            }
            // The tag is set last, with -2 in place of the appid for ads.
            if (item.getPoster_id() != 0) {
                ActivityUtils.setNewsItemTag(context, ll_tagIcon, tv_tag, tv_icon, -2);
            } else {
                ActivityUtils.setNewsItemTag(context, ll_tagIcon, tv_tag, tv_icon, item.getAppid());
            }
        }
    }

    /**
     * Holder for style 1: either up to three gallery thumbnails or one wide single image,
     * depending on appid.
     */
    private static class MultiImageViewHolder {
        private View refresh_layout;
        private TextView tv_title;
        private LinearLayout news_item_tag_layout;
        private TextView tv_tag;
        private TextView tv_icon;
        private TextView tv_read;
        private ImageView iv_thumbSingle;
        private ImageView iv_thumb1;
        private ImageView iv_thumb2;
        private ImageView iv_thumb3;
        private Context context;

        public MultiImageViewHolder(Context context, View view) {
            this.context = context;
            refresh_layout = view.findViewById(R.id.refresh_layout);
            iv_thumbSingle = (ImageView) view.findViewById(R.id.news_item_thumb);
            iv_thumb1 = (ImageView) view.findViewById(R.id.news_item_thumb1);
            iv_thumb2 = (ImageView) view.findViewById(R.id.news_item_thumb2);
            iv_thumb3 = (ImageView) view.findViewById(R.id.news_item_thumb3);
            tv_title = (TextView) view.findViewById(R.id.news_item_title);
            news_item_tag_layout = (LinearLayout) view.findViewById(R.id.news_item_tag_layout);
            tv_tag = (TextView) view.findViewById(R.id.news_item_tag);
            tv_icon = (TextView) view.findViewById(R.id.news_item_icon);
            tv_read = (TextView) view.findViewById(R.id.news_item_read);
            ((CmsRelativeLayout) view).setTextView(tv_title);
            // Template 4 sizes the single image 16:9 across the screen less 10dp on each side, and
            // each gallery thumb 16:9 from one forty-eighth of the width less 30dp. Other
            // templates use a 3:1 single image and 4:3 thumbs from one twelfth. Example: a 1080px
            // screen with 10dp=30px and 5dp=15px under template 4 gives a 1020x567 image and
            // thumbs of unit 20.625, or 330x185. Otherwise the image is 1020x340 and the thumb
            // unit 82.5, or 330x247.
            int screenWidth = ScreenUtils.getScreenWidth(context);
            float gallertHeight;
            float item_width;
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iv_thumbSingle.getLayoutParams();
            if (TemplateManager.getTemplates(context) == 4) {
                item_width = (screenWidth - (context.getResources().getDimension(R.dimen.DIMEN_10DP) * 2)) / 16f;
                params.width = (int) (16 * item_width);
                // The cast applies before the multiplication, so the height is the whole unit
                // times 9: 63 * 9 = 567 for a unit of 63.75.
                params.height = (int) item_width * 9;
                gallertHeight = (screenWidth - (context.getResources().getDimension(R.dimen.DIMEN_10DP) + context.getResources().getDimension(R.dimen.DIMEN_5DP)) * 2f) / 48f;
            } else {
                item_width = (screenWidth - (context.getResources().getDimension(R.dimen.DIMEN_10DP) * 2)) / 3f;
                params.width = (int) (3 * item_width);
                params.height = (int) item_width;
                gallertHeight = (screenWidth - (context.getResources().getDimension(R.dimen.DIMEN_10DP) + context.getResources().getDimension(R.dimen.DIMEN_5DP)) * 2f) / 12f;
            }
            iv_thumbSingle.setLayoutParams(params);
            // All three thumbs share one unit so that their widths add up to the screen width less
            // the two margins and gaps.
            setGalleryParams(iv_thumb1, gallertHeight);
            setGalleryParams(iv_thumb2, gallertHeight);
            setGalleryParams(iv_thumb3, gallertHeight);
        }

        /**
         * Binds the gallery variant for appid 1 or 2: it resets the three thumbs to placeholders
         * and hides the single image, the tag and the icon.
         */
        private void setGallery(NewItem item, Model model) {
            iv_thumb1.setImageResource(R.drawable.loading_more_default_bg);
            iv_thumb2.setImageResource(R.drawable.loading_more_default_bg);
            iv_thumb3.setImageResource(R.drawable.loading_more_default_bg);
            // 恢复默认值
            tv_tag.setVisibility(View.GONE);
            tv_icon.setVisibility(View.GONE);
            iv_thumbSingle.setVisibility(View.GONE);
            tv_read.setVisibility(View.VISIBLE);
            String text = context.getString(R.string.read_number);
            if (item.getPv() != 0) {
                tv_read.setVisibility(View.VISIBLE);
                text = String.format(text, item.getPv());
                tv_read.setText(text);
            } else {
                tv_read.setVisibility(View.GONE);
            }

            // The gallery key decides tv_read's final visibility: it shows only for key 4 and is
            // hidden otherwise, whatever the pv branch above set; that branch only supplies the
            // text.
            if (model != null && model.getGallery() != null && model.getGallery().getKey() == 4) {
                tv_read.setVisibility(View.VISIBLE);
            } else {
                tv_read.setVisibility(View.GONE);
            }
            // The tag and icon hidden above come back only for ads, with -2.
            if (item.getPoster_id() != 0) {
                tv_tag.setVisibility(View.VISIBLE);
                tv_icon.setVisibility(View.VISIBLE);
                ActivityUtils.setNewsItemTag(context, null, tv_tag, tv_icon, -2);
            }

            List<String> imgs = item.getThumbs();

            // With a thumb list, up to the first three URLs fill thumb1 to thumb3 in order, and an
            // empty list loads nothing, leaving the placeholders. Example: two URLs fill thumb1
            // and thumb2, and thumb3 keeps its loading image.
            if (imgs != null) {
                if (imgs.size() == 1) {
                    AppImageUtils.setNewsItemImage(context,
                            imgs.get(0), iv_thumb1, ImageOptionsUtils.getListOptions(1), R.drawable.loadfail_more_default_bg);
                } else if (imgs.size() == 2) {
                    AppImageUtils.setNewsItemImage(context,
                            imgs.get(0), iv_thumb1, ImageOptionsUtils.getListOptions(1), R.drawable.loadfail_more_default_bg);
                    AppImageUtils.setNewsItemImage(context,
                            imgs.get(1), iv_thumb2, ImageOptionsUtils.getListOptions(1), R.drawable.loadfail_more_default_bg);
                } else if (imgs.size() >= 3) {
                    AppImageUtils.setNewsItemImage(context,
                            imgs.get(0), iv_thumb1, ImageOptionsUtils.getListOptions(1), R.drawable.loadfail_more_default_bg);
                    AppImageUtils.setNewsItemImage(context,
                            imgs.get(1), iv_thumb2, ImageOptionsUtils.getListOptions(1), R.drawable.loadfail_more_default_bg);
                    AppImageUtils.setNewsItemImage(context,
                            imgs.get(2), iv_thumb3, ImageOptionsUtils.getListOptions(1), R.drawable.loadfail_more_default_bg);
                }
            } else {
                // With no thumb list, only thumb1 stays visible and shows the item's single thumb,
                // using the single-image options and failure image.
                iv_thumb2.setVisibility(View.GONE);
                iv_thumb3.setVisibility(View.GONE);
                AppImageUtils.setNewsItemImage(context,
                        item.getThumb(), iv_thumb1, ImageOptionsUtils.getListOptions(3), R.drawable.loadfail_single_default_bg);
            }
        }

        /**
         * The unit is the shared scale from the constructor: each thumb is 16x9 units under
         * template 4 and 4x3 units otherwise.
         */
        private void setGalleryParams(ImageView iv_thumb, float unit) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iv_thumb.getLayoutParams();
            if (TemplateManager.getTemplates(context) == 4) {
                params.width = (int) (16 * unit);
                params.height = (int) (9 * unit);
            } else {
                params.width = (int) (4 * unit);
                params.height = (int) (3 * unit);
            }
            iv_thumb.setLayoutParams(params);
        }

        /**
         * Resets all views, then binds the title, read colour and tag. appid 1 or 2 goes to
         * setGallery; any other appid shows only the single image.
         */
        public void setData(NewItem item, Model model) {
            iv_thumbSingle.setVisibility(View.VISIBLE);
            iv_thumb1.setVisibility(View.VISIBLE);
            iv_thumb2.setVisibility(View.VISIBLE);
            iv_thumb3.setVisibility(View.VISIBLE);
            tv_title.setVisibility(View.VISIBLE);
            tv_tag.setVisibility(View.VISIBLE);
            tv_icon.setVisibility(View.VISIBLE);
            if (item.isShow_read_label()) {
                refresh_layout.setVisibility(View.VISIBLE);
            } else {
                refresh_layout.setVisibility(View.GONE);
            }
            // Unlike the other holders, a null title becomes an empty string here.
            tv_title.setText(item.getTitle() == null ? "" : item.getTitle());
            ReadedItemDao.setReadedColor(context, item.getIsReaded(), tv_title);
            if (item.getPoster_id() != 0) {
                ActivityUtils.setNewsItemTag(context, news_item_tag_layout, tv_tag, tv_icon, -2);
            } else {
                ActivityUtils.setNewsItemTag(context, news_item_tag_layout, tv_tag, tv_icon, item.getAppid());
            }
            if (item.getAppid() == 1 || item.getAppid() == 2) {

                setGallery(item, model);

            } else {

                // Non-gallery items hide the three thumbs and show the placeholder. The single
                // image is requested only when the thumb URL is non-null and non-empty; otherwise
                // the placeholder stays.
                iv_thumb1.setVisibility(View.GONE);
                iv_thumb2.setVisibility(View.GONE);
                iv_thumb3.setVisibility(View.GONE);
                iv_thumbSingle.setImageResource(R.drawable.loading_single_default_bg);

                if (item.getThumb() != null && !"".equals(item.getThumb())) {
                    AppImageUtils.setNewsItemImage(context,
                            item.getThumb(), iv_thumbSingle, ImageOptionsUtils.getListOptions(3), R.drawable.loadfail_single_default_bg);
                }
            }
        }
    }

    /**
     * Holder for style 0: a 16:9 image with the title, tag and icon.
     */
    private static class BigImageViewHolder {
        private ImageView iv_thumb;
        private TextView tv_title;
        private TextView tv_tag;
        private TextView tv_icon;
        private Context context;

        public BigImageViewHolder(Context context, View view) {
            this.context = context;
            iv_thumb = (ImageView) view.findViewById(R.id.news_item_thumb);
            tv_title = (TextView) view.findViewById(R.id.news_item_title);
            tv_tag = (TextView) view.findViewById(R.id.news_item_tag);
            tv_icon = (TextView) view.findViewById(R.id.news_item_icon);
            ((CmsRelativeLayout) view).setTextView(tv_title);

            // Same 16:9 rule as the big video row: unit = (screen width - 2 * 5dp) / 16, width 16
            // units, height 9 units.
            float width = (ScreenUtils.getScreenWidth(context) - (context.getResources().getDimension(R.dimen.DIMEN_5DP) * 2)) / 16f;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_thumb.getLayoutParams();
            params.width = (int) (16 * width);
            params.height = (int) (9 * width);
            iv_thumb.setLayoutParams(params);
        }

        public void setData(NewItem item) {
            iv_thumb.setVisibility(View.VISIBLE);
            tv_title.setVisibility(View.VISIBLE);
            tv_tag.setVisibility(View.VISIBLE);
            tv_icon.setVisibility(View.VISIBLE);

            tv_title.setText(item.getTitle() == null ? "" : item.getTitle());
            // The loading image is set first and is also the failure image, so an empty or failed
            // URL leaves it in place.
            iv_thumb.setImageResource(R.drawable.loading_big_default_bg);
            if (item.getThumb() != null && !"".equals(item.getThumb())) {
                AppImageUtils.setNewsItemImage(context,
                        item.getThumb(), iv_thumb, ImageOptionsUtils.getListOptions(2), R.drawable.loading_big_default_bg);
            }
            // An ad sets the ad tag only when has_ident is true; otherwise its tag is hidden.
            if (item.getPoster_id() != 0) {
                if (item.isHas_ident()) {
                    ActivityUtils.setNewsItemTag(context, null, tv_tag, tv_icon, -2);
                } else {
                    tv_tag.setVisibility(View.GONE);
                    tv_icon.setVisibility(View.GONE);
                }
            } else {
                // Non-ad items get the tag for their appid; this row has no tag container, so null
                // is passed.
                ActivityUtils.setNewsItemTag(context, null, tv_tag, tv_icon, item.getAppid());
            }
            // The read colour is applied after the title text is set.
            ReadedItemDao.setReadedColor(context, item.getIsReaded(), tv_title);
        }
    }
}
