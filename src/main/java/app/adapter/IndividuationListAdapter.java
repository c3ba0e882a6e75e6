/*
 * Turns each feed entity into one of three custom views, chosen by which of its lists is
 * non-empty. Clicks from those views go to a single ItemActionListener together with the entity
 * position. A new view is built on every call and convertView is never reused, so no view carries
 * state over from another entity.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.drabetro.cloud.entities.IndividuationListEntity;
import com.drabetro.cloud.views.BaseIndividuationNewsView;
import com.drabetro.cloud.views.IndividuationNewsView;
import com.drabetro.cloud.views.IndividuationPagerView;
import com.drabetro.cloud.views.IndividuationPlatformView;

public class IndividuationListAdapter extends ItemListAdapter<IndividuationListEntity> {

    private ItemActionListener listener;

    public IndividuationListAdapter(Context context) {
        this.context = context;
    }

    @Override
    protected View createItemView(final int position, View convertView, ViewGroup parent) {
        int itemViewType = getItemType(items.get(position));
        switch (itemViewType) {
            case 1:
                IndividuationPagerView pagerView = new IndividuationPagerView(context);
                // Only display style 2 turns the two-level layout off; any other value keeps it
                // on.
                boolean twoLevel = items.get(position).getDisplay_style() != 2;
                pagerView.setData(items.get(position).getService(), twoLevel);
                convertView = pagerView;
                break;
            case 2:
                BaseIndividuationNewsView newsView = new IndividuationNewsView(context);
                // The second argument is true only for the last entity in the list.
                newsView.bind(items.get(position), position == items.size() - 1);
                newsView.setOnNewsItemClickListener(new BaseIndividuationNewsView.OnNewsItemClickListener() {
                    @Override
                    public void onItemClick(View v, int index) {
                        // The listener is read when the click happens, so it may be set after
                        // binding; if none is set, the click is dropped.
                        if(listener != null) {
                            listener.onItemAction(2, v, position, index, false);
                        }
                    }
                });
                convertView = newsView;
                break;
            case 3:
                IndividuationPlatformView platformView = new IndividuationPlatformView(context);
                platformView.bindEntity(items.get(position));
                platformView.setOnIndividuationPlatformFollowClickListener(new IndividuationPlatformView.OnFollowClickListener() {
                    @Override
                    public void onFollowClick(View v, int index) {
                        if(listener != null) {
                            listener.onItemAction(3, v, position, index, true);
                        }
                    }
                });
                platformView.setOnCardSlideNewsViewItemClickListener(new IndividuationPlatformView.OnItemClickListener() {
                    @Override
                    public void onItemClick(View v, int index) {
                        if(listener != null) {
                            listener.onItemAction(3, v, position, index, false);
                        }
                    }
                });
                convertView = platformView;
                break;
            default:
                convertView = new View(context);
                break;
        }

        // For type 0, an empty view is returned.
        return convertView;
    }

    /**
     * Checks service, then lists, then ctmedia, and the first non-empty one wins, so an entity
     * with both a service and a lists entry is type 1. Null or all-empty entities are type 0.
     */
    protected int getItemType(IndividuationListEntity item) {
        if (item == null) {
            return 0;
        }
        if (item.getService() != null && item.getService().size() > 0) {
            return 1;
        }
        if (item.getLists() != null && item.getLists().size() > 0) {
            return 2;
        }
        if (item.getCtmedia() != null && item.getCtmedia().size() > 0) {
            return 3;
        }
        return 0;
    }

    public void setItemActionListener(ItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * type is the view type, 2 or 3, that raised the action. entityIndex is the adapter position
     * and index the position inside that view. isFollowClick is true only for the follow button of
     * a type 3 view.
     */
    public interface ItemActionListener {
        void onItemAction(int type, View view, int entityIndex, int index, boolean isFollowClick);
    }

}
