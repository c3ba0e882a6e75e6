/*
 * Feeds a RecyclerViewWithHeaderFooter with a personal page mixing five row kinds, all carried by
 * PersonalNewItem: section dividers, a collapsible services grid, horizontally scrolling news
 * strips, individuation blocks, and ordinary news rows whose styles come from FiveNewsItemUtils.
 * getItemViewType maps each item to a code (301 to 304, or the news style), onCreateViewHolder
 * builds the matching holder, and onBindViewHolder fills it from the item at that position.
 * Several holders are inner classes that read the adapter's items and context directly, so they
 * bind from the same list the adapter uses. Only news rows are enabled at the adapter level, while
 * the services and horizontal blocks handle taps through their own listeners.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drabetro.cloud.activities.HorizontalMoreNewsActivity;
import com.drabetro.cloud.activities.LinkActivity;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.FiveNewsItemUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.PersonalNewItem;
import com.drabetro.cloud.entities.PersonalNewsList;
import com.drabetro.cloud.entities.PersonalServiceItemEntity;
import com.drabetro.meizhou.R;
import com.drabetro.cloud.views.IndividuationPagerView;
import com.drabetro.cloud.views.PersonalServiceView2;
import com.cytero.librarys.views.refresh.BaseRecyclerViewAdapter;
import com.cytero.librarys.views.refresh.RecyclerViewWithHeaderFooter;

import com.drabetro.ctmediacloud.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class PersonalNewsAdapter extends BaseRecyclerViewAdapter<PersonalNewItem> {

    protected RecyclerViewWithHeaderFooter recyclerView;
    private PersonalServiceView2.OnServiceClickListener itemClickListener;

    /**
     * context is passed to the superclass and also set on the inherited field, and
     * itemClickListener is handed to every services holder created later.
     */
    public PersonalNewsAdapter(Context context, RecyclerViewWithHeaderFooter recyclerView, PersonalServiceView2.OnServiceClickListener itemClickListener) {
        super(context);
        this.recyclerView = recyclerView;
        this.itemClickListener = itemClickListener;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(RecyclerViewWithHeaderFooter.BaseViewHolder holder, int position) {
        PersonalNewItem item = items.get(position);
        // The type is recomputed from the same item, so the casts below match the holder that
        // onCreateViewHolder built for that code.
        switch (getItemViewType(position)) {
            case 301: // divider
                holder.bindItem(position);
                break;
            case 302: // services block
                // A services item without services leaves the holder as it was last bound.
                if (item.service.getServices() != null) {
                    ServicesHolder servicesHolder = (ServicesHolder) holder;
                    servicesHolder.setServices(item.service.getServices().getShowServices());
                    // A textStatus of 0 collapses the grid to 230dp, and any other value expands
                    // it to 270dp.
                    if (item.service.getTextStatus() == 0) {
                        servicesHolder.setExpanded(false);
                    } else {
                        servicesHolder.setExpanded(true);
                    }

                }
                break;
            case 303: // horizontal news list
                ((HorizontalNewsHolder) holder).bind(item.personalNewsList);
                break;
            case 304: // individuation block
                holder.bindItem(position);
                break;
            default:
                // Any other code is a news style and is bound from the item's news entry.
                FiveNewsItemUtils.bindItem(recyclerView, holder, item.newItem);
                break;
        }
    }

    @Override
    public RecyclerViewWithHeaderFooter.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout layout;
        switch (viewType) {
            case 301:
                // The divider is inflated without a parent, so its LayoutParams are set later in
                // DividerHolder.bindItem.
                View dividerView = LayoutInflater.from(context).inflate(R.layout.personal_divider_view_item, null);
                return new DividerHolder(dividerView);
            case 302:
                layout = new LinearLayout(context);
                // The services holder starts as an empty LinearLayout and adds its grid in its own
                // constructor.
                return new ServicesHolder(layout);
            case 303:
                // Inflated against parent without attaching, so the layout root keeps its params
                // for the RecyclerView to attach later.
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_item_horizontal_news, parent, false);
                return new HorizontalNewsHolder(parent.getContext(), view);
            case 304:
                return new PersonalListHolder(new IndividuationPagerView(context));
            default:
                return FiveNewsItemUtils.getViewHolder(parent, viewType);
        }
    }

    @Override
    public int getItemViewType(int position) {
        PersonalNewItem item = items.get(position);
        // Checks run in priority order: a service wins, then a news list with a service (304),
        // then any news list (303), then a news item, and an item with none of these is a divider.
        // For example, an item with only part_name set returns 301.
        if (item.service != null) {
            return 302;
        }
        if (null != item.personalNewsList && item.personalNewsList.getService() != null) {
            return 304;
        }
        if (null != item.personalNewsList) {
            return 303;
        }
        // By this point service and personalNewsList are both null, so the result depends on
        // newItem alone.
        if (item.newItem != null || item.service != null || item.personalNewsList != null) {
            return FiveNewsItemUtils.getNewsItemStyle(item.newItem);
        }
        return 301;
    }

    @Override
    public boolean isEnabled(int position) {
        PersonalNewItem item = items.get(position);
        // Every row without a news item, including dividers and all blocks, is reported as not
        // clickable.
        if (item != null && item.newItem == null) {
            return false;
        } else {
            return super.isEnabled(position);
        }
    }

    public NewItem getNewsItem(int position) {
        return getItem(position).newItem;
    }

    public List<NewItem> getNewsItems() {
        List<NewItem> list = new ArrayList<>();
        PersonalNewItem item;
        // Walks getDataSize() positions and adds each non-null item's news entry, which is null
        // for block rows, so indices stay aligned with data positions.
        for (int i = 0; i < getDataSize(); i++) {
            item = getItem(i);
            if (item != null) {
                list.add(item.newItem);
            }
        }
        return list;
    }

    class DividerHolder extends RecyclerViewWithHeaderFooter.BaseViewHolder {
        public TextView titleView;
        private View line;

        public DividerHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(androidx.core.R.id.title);
            line = itemView.findViewById(R.id.line);
            itemView.findViewById(R.id.vertical_line).setBackgroundColor(ActivityUtils.getThemeColor(context));
        }

        @Override
        public void bindItem(int position) {
            super.bindItem(position);
            // The first row hides its separator line, and every later row shows it.
            if (position == 0) {
                line.setVisibility(View.GONE);
            } else {
                line.setVisibility(View.VISIBLE);
            }
            PersonalNewItem personalNewItem = items.get(position);
            titleView.setText(personalNewItem.part_name);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A textStatus of 0 hides the divider and gives it zero width and height so it takes
            // no space, and any other value makes it wrap its content. New params are built on
            // every bind because a recycled holder may switch between the two states.
            if (personalNewItem.textStatus == 0) {
                layoutParams.width = 0;
                layoutParams.height = 0;
                itemView.setVisibility(View.GONE);
            } else {
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                itemView.setVisibility(View.VISIBLE);
            }
            itemView.setLayoutParams(layoutParams);
        }
    }

    class ServicesHolder extends RecyclerViewWithHeaderFooter.BaseViewHolder {
        public PersonalServiceView2 listView;
        public boolean expanded;
        public ViewGroup container;

        public ServicesHolder(ViewGroup itemView) {
            super(itemView);
            listView = new PersonalServiceView2(context);
            // The 270dp height given here matches the expanded height in setExpanded. The click
            // listener is attached once for the holder's lifetime.
            itemView.addView(listView, new LinearLayout.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelSize(R.dimen.DIMEN_270DP)));
            this.container = itemView;
            listView.setOnItemClickListener(itemClickListener);
        }

        public void setExpanded(boolean flag) {
            this.expanded = flag;
            listView.setIsVis(expanded);
            // Takes the container's last child, which in a holder built here is the services grid.
            // It resizes that child to the full screen width at the expanded or collapsed height.
            LinearLayout layout = (LinearLayout) container.getChildAt(container.getChildCount() - 1);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            params.width = DeviceUtils.getScreenWidth(context);
            if (expanded) {
                params.height = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_270DP);
            } else {
                params.height = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_230DP);
            }
            layout.setLayoutParams(params);
        }

        public void setServices(List<PersonalServiceItemEntity> services) {
            listView.setList(services);
        }
    }

    /**
     * Gets its context through the constructor because the class is static. It registers itself as
     * the click listener of its inner HorizontalNewsAdapter, so taps on any card in the strip
     * arrive in onItemClick5.
     */
    public static class HorizontalNewsHolder extends RecyclerViewWithHeaderFooter.BaseViewHolder
            implements RecyclerBaseAdapter.OnItemClickListener {
        private TextView titleView;
        private TextView moreView;
        private ImageView arrowView;
        private RecyclerView recyclerView;
        private HorizontalNewsAdapter adapter;
        private Context context;
        private PersonalNewsList newsList;
        private View verticalLine;
        private RelativeLayout layout;

        private View.OnClickListener moreClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMore();
            }
        };

        public HorizontalNewsHolder(Context context, View view) {
            super(view);
            this.context = context;
            layout = view.findViewById(R.id.news_layout);
            titleView = view.findViewById(R.id.tv_title);
            arrowView = view.findViewById(R.id.iv_arrow);
            moreView = view.findViewById(R.id.tv_more);
            recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
            verticalLine = view.findViewById(R.id.vertical_line);
            verticalLine.setBackgroundColor(ActivityUtils.getThemeColor(this.context));
            adapter = new HorizontalNewsAdapter(this.context, this);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(adapter);
        }

        private void openMore() {
            Intent intent = new Intent();
            // Without a more link, the list opens natively by list_id under the app-name title.
            // With a link, it opens in LinkActivity.
            if (TextUtils.isEmpty(newsList.getMore_link())) {
                intent.setClass(context, HorizontalMoreNewsActivity.class);
                intent.putExtra("title", context.getString(com.zt.player.R.string.app_name));
                intent.putExtra("list_id", newsList.getList_id());
            } else {
                intent.setClass(context, LinkActivity.class);
                intent.putExtra("url", newsList.getMore_link());
            }
            context.startActivity(intent);
        }

        private void setTopMargin(boolean topMargin) {
            // Changes the existing LayoutParams object in place, and the cast requires the
            // RecyclerView to sit in a LinearLayout.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
            if (topMargin) {
                lp.setMargins(0, context.getResources().getDimensionPixelSize(R.dimen.DIMEN_15DP), 0, 0);
            } else {
                lp.setMargins(0, 0, 0, 0);
            }
        }

        @Override
        public void onItemClick5(View view, int position) {
            final Intent intent = new Intent();
            // The tapped card is looked up by its position in the strip's own adapter, not in the
            // outer list.
            ActivityUtils.startNewsDetailActivity(context, intent, new Bundle(), adapter.getItems().get(position), true);
        }

        public void bind(PersonalNewsList newsList) {
            // A null or empty list clears the items and hides the title bar, with its more
            // buttons, before returning. The more-click listeners are only attached after
            // newsList is set, so openMore never runs without a list.
            if (newsList == null || newsList.getLists() == null || newsList.getLists().size() == 0) {
                adapter.clearItems();
                layout.setVisibility(View.GONE);
                return;
            }
            this.newsList = newsList;
            titleView.setText(newsList.getPart_name());
            adapter.clearItems();
            adapter.addItems(newsList.getLists());
            arrowView.setOnClickListener(moreClickListener);
            moreView.setOnClickListener(moreClickListener);
            // The margin is reset first because a recycled holder may still carry the 15dp margin
            // from an earlier list that had no title bar.
            setTopMargin(false);
            //show_more == 1 or textStatus == 1 show title and more
            if (newsList.getShow_more() == 1 || newsList.getTextStatus() == 1) {
                layout.setVisibility(View.VISIBLE);
            } else {
                layout.setVisibility(View.GONE);
                setTopMargin(true);
            }

            //show_more =1 show more
            if (newsList.getShow_more() == 1) {
                moreView.setVisibility(View.VISIBLE);
                arrowView.setVisibility(View.VISIBLE);
            } else {
                moreView.setVisibility(View.GONE);
                arrowView.setVisibility(View.GONE);
            }
            //textStatus == 1 show title
            if (newsList.getTextStatus() == 1) {
                verticalLine.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.VISIBLE);
            } else {
                verticalLine.setVisibility(View.GONE);
                titleView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 个性化服务栏目
     */
    class PersonalListHolder extends RecyclerViewWithHeaderFooter.BaseViewHolder {

        IndividuationPagerView blockView;

        public PersonalListHolder(IndividuationPagerView itemView) {
            super(itemView);
            blockView = itemView;
        }

        @Override
        public void bindItem(int position) {
            super.bindItem(position);

            // A display_style of 2 selects the alternative style, and any other value counts as
            // normal.
            boolean normalStyle =
                    items.get(position).personalNewsList.getDisplay_style() != 2;

            // The top line is hidden only on the first row.
            if (position == 0) {
                blockView.setTopLineVisibility(View.GONE);
            } else {
                blockView.setTopLineVisibility(View.VISIBLE);
            }

            // The bottom line shows only when a next item exists and is a services block, so at
            // the last position it is hidden. For example, for items [block, services] the block
            // at position 0 shows its bottom line.
            if (items.size() > position + 1) {

                PersonalNewItem personalNewItem = items.get(position + 1);
                if (personalNewItem.service != null) {
                    blockView.setBottomLineVisibility(View.VISIBLE);
                } else {
                    blockView.setBottomLineVisibility(View.GONE);
                }
            } else {
                blockView.setBottomLineVisibility(View.GONE);
            }
            blockView.setData(items.get(position).personalNewsList.getService(), normalStyle);
        }
    }
}
