/*
 * Builds a personalised feed whose rows are one of three kinds: a service pager, a news block or a
 * media-platform block. `getItemType` reads which list in each entity is filled and picks the
 * kind, and creation and binding switch on that same value. Each holder routes clicks inside its
 * row to one `ItemActionListener`, passing the row kind, the row position, the inner item position
 * and whether the click was a follow.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.drabetro.cloud.entities.IndividuationListEntity;
import com.drabetro.cloud.views.BaseIndividuationNewsView;
import com.drabetro.cloud.views.FiveIndividuationNewsView;
import com.drabetro.cloud.views.IndividuationPagerView;
import com.drabetro.cloud.views.IndividuationPlatformView;
import com.cytero.librarys.views.refresh.BaseRecyclerViewAdapter;
import com.cytero.librarys.views.refresh.RecyclerViewWithHeaderFooter;

public class IndividuationListAdapter2 extends BaseRecyclerViewAdapter<IndividuationListEntity> {

    /**
     * Single receiver for clicks from every row; it may be null, and it is checked at click time,
     * so it can be set after rows are bound.
     */
    private ItemActionListener listener;

    public IndividuationListAdapter2(Context context) {
        super(context);
        this.context = context;

    }

    @Override
    public void onBindItemViewHolder(RecyclerViewWithHeaderFooter.BaseViewHolder holder, int position) {
        // Uses the same classification as creation, so each cast below matches the holder built
        // for that type; other types fall through with no binding.
        int viewType = getItemType(position);
        switch (viewType) {
            case ITEM_SERVICE:
                ((ServiceHolder) holder).bind(position);
                break;
            case ITEM_NEWS:
                ((NewsHolder) holder).bind(position);
                break;
            case ITEM_PLATFORM:
                ((PlatformHolder) holder).bind(position);
                break;
        }
    }

    @Override
    public RecyclerViewWithHeaderFooter.BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case ITEM_SERVICE:
                // Each row kind gets its own custom view built in code, not inflated from a
                // layout.
                return new ServiceHolder(new IndividuationPagerView(context));
            case ITEM_NEWS:
                return new NewsHolder(new FiveIndividuationNewsView(context));
            case ITEM_PLATFORM:
                return new PlatformHolder(new IndividuationPlatformView(context));
        }
        return null;
    }

    /**
     * Row kinds; the same values are passed as the `type` argument of `onItemAction`.
     */
    private static final int ITEM_SERVICE = 1;
    private static final int ITEM_NEWS = 2;
    private static final int ITEM_PLATFORM = 3;

    @Override
    public int getItemType(int position) {
        IndividuationListEntity entity = getItem(position);
        if (entity == null) {
            return super.getItemType(position);
        }
        // Priority is service, then platform, then news. An entity with a non-empty service list
        // is shown as a service row even if it also has media or news lists. An entity with only a
        // non-null (even empty) news list becomes a news row.
        if (entity.getService() != null && entity.getService().size() > 0) {
            return ITEM_SERVICE;
        } else if (entity.getCtmedia() != null && entity.getCtmedia().size() > 0) {
            return ITEM_PLATFORM;
        } else if (entity.getLists() != null) {
            return ITEM_NEWS;
        }
        return super.getItemType(position);
    }

    public void setOnItemActionListener(ItemActionListener listener) {
        this.listener = listener;
    }

    class ServiceHolder extends RecyclerViewWithHeaderFooter.BaseViewHolder {

        IndividuationPagerView serviceView;

        ServiceHolder(IndividuationPagerView v) {
            super(v);
            serviceView = v;
        }

        void bind(int position) {
            // A border is drawn unless the entity's display style is 2.
            boolean showBorder = dataList.get(position).getDisplay_style() != 2;
            serviceView.setData(dataList.get(position).getService(), showBorder);
        }
    }

    class PlatformHolder extends RecyclerViewWithHeaderFooter.BaseViewHolder {

        private IndividuationPlatformView platformView;

        PlatformHolder(IndividuationPlatformView view) {
            super(view);
            platformView = view;
        }

        void bind(final int position) {
            platformView.bindEntity(dataList.get(position));
            // Listeners are replaced on every bind, so a recycled view reports the position it was
            // last bound to, not an earlier one.
            platformView.setOnIndividuationPlatformFollowClickListener(new IndividuationPlatformView.OnFollowClickListener() {
                @Override
                public void onFollowClick(View view, int itemPosition) {
                    if (listener != null) {
                        // `true` marks a follow action; the item click below sends `false` for the
                        // same row kind.
                        listener.onItemAction(ITEM_PLATFORM, view, position, itemPosition, true);
                    }
                }
            });
            platformView.setOnCardSlideNewsViewItemClickListener(new IndividuationPlatformView.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int itemPosition) {
                    if (listener != null) {
                        listener.onItemAction(ITEM_PLATFORM, view, position, itemPosition, false);
                    }
                }
            });
        }
    }

    class NewsHolder extends RecyclerViewWithHeaderFooter.BaseViewHolder {

        FiveIndividuationNewsView newsView;

        NewsHolder(FiveIndividuationNewsView newsView) {
            super(newsView);
            this.newsView = newsView;
        }

        void bind(final int position) {
            // The second argument tells the view whether this is the last row in the data list;
            // for example, with 10 entries only position 9 passes true.
            newsView.bind(dataList.get(position), position == dataList.size() - 1);
            newsView.setOnNewsItemClickListener(new BaseIndividuationNewsView.OnNewsItemClickListener() {
                @Override
                public void onItemClick(View view, int itemPosition) {
                    if (listener != null) {
                        listener.onItemAction(ITEM_NEWS, view, position, itemPosition, false);
                    }
                }
            });
        }
    }

    public interface ItemActionListener {

        /**
         * `groupPosition` is the adapter row and `position` is the index of the item inside that
         * row's view.
         */
        void onItemAction(int type, View view, int groupPosition, int position, boolean follow);
    }
}
