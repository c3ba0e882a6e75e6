/*
 * Binds NewItem entries into cards for a RecyclerView, each card half the screen width left after
 * margins, with a 16:9 picture. Each holder sizes its views once when created. bind then fills the
 * thumbnail, title and publish time, plus a corner badge chosen by appid: a play icon with
 * duration for 4 when a play time exists, an audio icon for 5, a gallery icon with an optional
 * count for 2, and none otherwise. Clicks go through the listener passed to the base holder. Pixel
 * sizes come from dimen resources looked up by name in dimenPx.
 */
package app.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.views.RoundImageView;
import com.drabetro.ctmediacloud.util.DeviceUtils;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.BgTool;

/**
 * 水平新闻列表 adapter
 */
public class HorizontalNewsAdapter extends RecyclerBaseAdapter<NewItem> {

    /**
     * Handed to every holder created, which forwards item-view clicks with the adapter position.
     */
    private OnItemClickListener clickListener;

    public HorizontalNewsAdapter(Context context, OnItemClickListener clickListener) {
        // context is the base class field used for inflating and for resources; setItems on the
        // base also overwrites it.
        this.context = context;
        this.clickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        HorizontalNewsHolder myHolder = (HorizontalNewsHolder) holder;
        myHolder.bind(items.get(position));
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_horizontal_news, parent, false);
        return new HorizontalNewsHolder(view, clickListener);
    }

    /**
     * Non-static, so it reads the adapter's context field directly.
     */
    class HorizontalNewsHolder extends BaseViewHolder {

        private LinearLayout container;
        private RoundImageView image;
        private TextView title;
        private TextView source;
        private TextView time;
        private TextView statusText;
        private TextView statusNum;
        private View statusLayout;

        public HorizontalNewsHolder(View itemView, OnItemClickListener listener) {
            super(itemView, listener);
            container = (LinearLayout) itemView.findViewById(R.id.layout);
            image = (RoundImageView) itemView.findViewById(R.id.iv_img);
            title = (TextView) itemView.findViewById(R.id.tv_title);
            source = (TextView) itemView.findViewById(R.id.tv_source);
            time = (TextView) itemView.findViewById(R.id.tv_time);
            statusText = (TextView) itemView.findViewById(R.id.news_item_status_right);
            statusLayout = itemView.findViewById(R.id.news_item_status_right_layout);
            statusNum = (TextView) itemView.findViewById(R.id.news_item_status_right_num);

            // 宽度: 屏幕宽度减去各处间距后的一半
            int width = (DeviceUtils.getScreenWidth(context) - dimenPx(15) - dimenPx(12) * 2 - dimenPx(20)) / 2;
            ViewGroup.LayoutParams containerParams = container.getLayoutParams();
            // Example: where 1dp is 3px, the spacing is 45 + 72 + 60 = 177px, so a 1080px screen
            // gives (1080 - 177) / 2 = 451px.
            containerParams.width = width;
            container.setLayoutParams(containerParams);

            // 16 : 9 图宽高比
            ViewGroup.LayoutParams imageParams = image.getLayoutParams();
            imageParams.width = width;
            // Integer division runs first: 451 / 16 = 28, times 9 gives 252, slightly under an
            // exact 16:9 height.
            imageParams.height = width / 16 * 9;
            image.setLayoutParams(imageParams);
        }

        /**
         * Badge with only an icon: hides the count and gives the layout even padding and a rounded
         * translucent background.
         */
        private void showStatusBadge(int iconRes) {
            int borderRadius = dimenPx(20);
            int padding = dimenPx(3);

            int color = context.getResources().getColor(R.color.color_68000000);
            BgTool.setTextColorAndIcon(context, statusText, R.color.color_ffffff, context.getResources().getString(iconRes), true);
            statusNum.setVisibility(View.GONE);
            statusLayout.setPadding(padding, padding, padding, padding);
            statusLayout.setBackground(ShapeUtils.createCircleGradientDrawable(borderRadius, borderRadius, new int[] {color, color}, GradientDrawable.Orientation.LEFT_RIGHT));
        }

        public void bind(NewItem newItem) {
            if (newItem == null) {
                return;
            }
            if (TextUtils.isEmpty(newItem.getThumb())) {
                // Items without a thumbnail show a local default drawable instead of loading
                // anything.
                image.setImageResource(R.drawable.horizontal);
            } else {
                // Glide shows the 16:9 default both while loading and on failure, and caches the
                // fetched source data on disk.
                Glide.with(context).load(newItem.getThumb()).placeholder(R.drawable.default_sixteen_nine_big_pic).error(R.drawable.default_sixteen_nine_big_pic).diskCacheStrategy(DiskCacheStrategy.DATA).into(image);
            }
            title.setText(newItem.getTitle());
            if (!TextUtils.isEmpty(newItem.getPublished())) {
                time.setText(newItem.getPublished());
                time.setVisibility(View.VISIBLE);
            } else {
                time.setVisibility(View.GONE);
            }

           // 圆角半径
            int borderRadius = dimenPx(20);
            int maskColor = context.getResources().getColor(R.color.color_68000000);
            // Reset to visible because a recycled holder may have hidden it for an earlier item.
            statusLayout.setVisibility(View.VISIBLE);
            // Video items get a badge only when a play time string is present; without one, none
            // of the later branches match either, so the badge is hidden.
            if (4 == newItem.getAppid() && (!TextUtils.isEmpty(newItem.getPalytime()))) {
                //视频
                if (TextUtils.isEmpty(newItem.getPalytime())) {
                    showStatusBadge(R.string.text_icon_play);
                } else {
                    // Icon plus duration text on a rounded rectangle with asymmetric padding.
                    BgTool.setTextColorAndIcon(context, statusText, R.color.color_ffffff, context.getResources().getString(R.string.text_icon_play), true);
                    statusNum.setVisibility(View.VISIBLE);
                    statusNum.setText("" + newItem.getPalytime());
                    statusLayout.setBackground(ShapeUtils.createRectangleGradientDrawable(borderRadius, maskColor));
                    statusLayout.setPadding(dimenPx(5), dimenPx(3), dimenPx(6), dimenPx(3));
                }
            } else if (5 == newItem.getAppid()) {
                //音频
                showStatusBadge(R.string.text_icon_five_audio);
            } else if (2 == newItem.getAppid()) {
                // 图集
                if (newItem.getThumbs_view_count() == 0) {
                    showStatusBadge(R.string.text_icon_five_gallery);
                } else {
                    // A non-zero view count is shown next to the gallery icon on a rounded
                    // rectangle; a zero count shows the icon-only badge.
                    BgTool.setTextColorAndIcon(context, statusText, R.color.color_ffffff, context.getResources().getString(R.string.text_icon_five_gallery), true);
                    statusNum.setVisibility(View.VISIBLE);
                    statusNum.setText("" + newItem.getThumbs_view_count());
                    statusLayout.setBackground(ShapeUtils.createRectangleGradientDrawable(dimenPx(90), context.getResources().getColor(R.color.color_68000000)));
                }
            } else {
                // Any other appid shows no badge.
                statusLayout.setVisibility(View.GONE);
            }
        }

        /**
         * Maps a number to the dimen resource named DIMEN_<n>DP, for example 15 to DIMEN_15DP, and
         * returns its pixel size; if the resource is missing the lookup throws, the stack trace is
         * printed and 0 is returned.
         */
        protected int dimenPx(int px) {
            Resources resources = context.getResources();
            int dimenID = resources.getIdentifier("DIMEN_" + px + "DP", "dimen", context.getPackageName());
            try {
                return resources.getDimensionPixelSize(dimenID);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        }
    }
}
