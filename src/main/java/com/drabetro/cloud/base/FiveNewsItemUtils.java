package com.drabetro.cloud.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cytero.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.views.FiveNewsItemBottomView;
import com.drabetro.cloud.views.FiveNewsItemCenterView;
import com.drabetro.cloud.views.FiveNewsItemTopView;
import com.drabetro.meizhou.R;

/**
 * News rows of the "five" template in a RecyclerView. The style is also the view type:
 * STYLE_BIG_PIC (0) a big 16:9 picture or inline video, STYLE_THREE_PICS (5) three pictures,
 * STYLE_RIGHT_PIC (2) title with a small picture on the right (no picture: title only).
 */
public class FiveNewsItemUtils {
    /**
     * These values are also the RecyclerView view types, so the adapter's getItemViewType must
     * return getNewsItemStyle.
     */
    public static final int STYLE_BIG_PIC = 0;
    public static final int STYLE_RIGHT_PIC = 2;
    public static final int STYLE_THREE_PICS = 5;

    /**
     * thumb_ratio 2 is a big picture (or video) item, 0 a multi-picture item, shown as three
     * pictures when it has three; everything else gets the small right picture.
     */
    public static int getNewsItemStyle(NewItem item) {
        if (item == null) {
            return STYLE_RIGHT_PIC;
        }
        if (item.getThumb_ratio() == 2) {
            return STYLE_BIG_PIC;
        }
        // A multi-picture item with fewer than three thumbs, or with none, falls back to the right
        // picture.
        if (item.getThumb_ratio() == 0 && item.getThumbs() != null && item.getThumbs().size() >= 3) {
            return STYLE_THREE_PICS;
        }
        return STYLE_RIGHT_PIC;
    }

    /**
     * Any view type other than 0 or 5 gets the right-picture layout.
     */
    public static RecyclerViewWithHeaderFooter.ItemViewHolder getViewHolder(ViewGroup parent, int viewType) {
        int layout;
        switch (viewType) {
            case STYLE_BIG_PIC:
                layout = R.layout.five_news_item_big_pic;
                break;
            case STYLE_THREE_PICS:
                layout = R.layout.five_news_item_three_pics;
                break;
            default:
                layout = R.layout.five_news_item_right_pic;
                break;
        }
        // Inflated with attachToRoot false, because the RecyclerView adds the row itself.
        return new NewsHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    public static void bindItem(RecyclerViewWithHeaderFooter recyclerView, RecyclerView.ViewHolder holder, NewItem item) {
        // Header and footer holders are not NewsHolders and are skipped.
        if (holder instanceof NewsHolder) {
            ((NewsHolder) holder).bind(recyclerView, item, false);
        }
    }

    /**
     * One row: the title part, one or three picture parts and the info part.
     */
    static class NewsHolder extends RecyclerViewWithHeaderFooter.ItemViewHolder {
        private final FiveNewsItemTopView topView;
        private final FiveNewsItemCenterView[] centerViews;
        private final FiveNewsItemBottomView bottomView;

        NewsHolder(View itemView) {
            super(itemView);
            topView = (FiveNewsItemTopView) itemView.findViewById(R.id.news_item_top);
            bottomView = (FiveNewsItemBottomView) itemView.findViewById(R.id.news_item_bottom);
            // The big and right-picture layouts have a single news_item_center. Otherwise the
            // three-picture layout must provide news_item_center1 to center3.
            View one = itemView.findViewById(R.id.news_item_center);
            if (one != null) {
                centerViews = new FiveNewsItemCenterView[]{(FiveNewsItemCenterView) one};
            } else {
                centerViews = new FiveNewsItemCenterView[]{
                        (FiveNewsItemCenterView) itemView.findViewById(R.id.news_item_center1),
                        (FiveNewsItemCenterView) itemView.findViewById(R.id.news_item_center2),
                        (FiveNewsItemCenterView) itemView.findViewById(R.id.news_item_center3)};
            }
        }

        void bind(RecyclerViewWithHeaderFooter recyclerView, NewItem item, boolean timeChain) {
            // Set before binding, so the parts lay themselves out for the current mode. This is
            // false for the "five" list and true for the time chain.
            topView.setTimeChain(timeChain);
            bottomView.setTimeChain(timeChain);
            topView.bind(item);
            for (FiveNewsItemCenterView centerView : centerViews) {
                // Visibility is reset on every bind because the holder is reused for other items.
                centerView.setVisibility(View.VISIBLE);
                centerView.bind(recyclerView, item, this);
            }
            bottomView.bindItem(recyclerView, item, this);
        }
    }
}
