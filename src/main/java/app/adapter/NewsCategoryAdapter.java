/*
 * Lays out categorized news in a RecyclerView as header rows followed by their articles.
 * updateData stores the header titles and mode, then insertSectionHeaders trims each section and
 * appends a load-more row where articles were hidden. The hidden articles are kept in
 * sectionItems, keyed by the header's index in the incoming list, and that key is also written
 * into the header's and load-more row's position field. Tapping a load-more row calls
 * reloadSection, which splices the stored articles back in, drops that row and notifies the
 * listener. Every list passes through setData, which marks read state before handing it to the
 * base adapter.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.dao.ReadedItemDao;
import com.drabetro.cloud.base.FiveNewsItemUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.AppUtil;
import com.cytero.librarys.utils.BgTool;
import com.cytero.librarys.views.refresh.RecyclerViewHeaderFooterAdapter;
import com.cytero.librarys.views.refresh.RecyclerViewWithHeaderFooter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 分类新闻的Adapter
 */
public class NewsCategoryAdapter extends RecyclerViewHeaderFooterAdapter<NewItem> {

    /**
     * Both values share the view-type space with getNewsItemStyle results in getItemType, so they
     * must differ from every style that method can return.
     */
    private static final int LOAD_MORE_ITEM = 12345;
    private static final int CATEGORY_ITEM = 12346;

    private List<String> categoryTitles = new ArrayList<>();

    private OnDataChangeListener listener;
    /**
     * Replaced with a new map on every updateData call, so keys from an earlier data set never
     * leak into the next.
     */
    private HashMap<Integer, List<NewItem>> sectionItems;

    RecyclerViewWithHeaderFooter recyclerView;
    /**
     * 1 trims sections and adds load-more rows; 2 shows the list unchanged and never builds
     * load-more rows.
     */
    private int mode = 1;

    public NewsCategoryAdapter(Context context, RecyclerViewWithHeaderFooter recyclerView) {
        super(context);
        this.recyclerView = recyclerView;
        this.context = context;
    }

    /**
     * Rebuilds the list with the tapped section expanded. The stored articles go right after the
     * section's existing rows, which ends with its load-more row, and just before the next header.
     * The last load-more row whose position matches is then removed.
     */
    private void reloadSection(NewItem section) {
        int position = section.position;

        List<NewItem> newData = new ArrayList<>();

        int startPosition = -1;

        for (int i = 0; i < items.size(); i++) {
            NewItem item = items.get(i);
            boolean isCategory = isCategoryItem(item);

            if (isCategory) {
                // Reaching a new header closes the previous section, so the stored articles are
                // appended only when that closed section is the one being expanded.
                if (startPosition != -1) {
                    if (startPosition == position) {
                        newData.addAll(sectionItems.get(position));
                    }
                }

                startPosition = item.position;
            }

            newData.add(item);
        }

        // Handles the case where the expanded section is the last one, which has no following
        // header to trigger the insert.
        if (startPosition != -1) {
            if (startPosition == position) {
                newData.addAll(sectionItems.get(position));
            }
        }

        // Scans backwards and stops at the first match, so only one load-more row is removed;
        // index 0 is never checked.
        for (int i = newData.size() - 1; i > 0; i--) {
            NewItem item = newData.get(i);

            if (isLoadMoreItem(item) && item.position == position) {
                newData.remove(i);
                break;
            }
        }

        setData(newData);
        if (listener != null && mode == 1)
            listener.onDataChanged();
    }

    /**
     * Mutates the incoming list: hidden articles are flagged isVisible = false and removed from
     * it. Worked case: a header followed by 8 articles keeps the first 5 and stores 3 in
     * sectionItems under the header's index. A load-more row is then added after the fifth
     * article.
     */
    private List<NewItem> insertSectionHeaders(List<NewItem> data) {
        if (mode == 2) {
            return data;
        }

        List<NewItem> newData = new ArrayList<>();
        List<NewItem> items = new ArrayList<>();
        int index = 0;

        //store section items && set show flag
        for (int i = 0; i < data.size(); i++) {
            NewItem item = data.get(i);

            if (isCategoryItem(item)) {
                // The header's index in the untrimmed list becomes the section key used by both
                // sectionItems and the load-more row.
                item.position = i;
                index = 1;
                items = new ArrayList<>();
                sectionItems.put(i, items);
            } else {
                // index is 1 for the first article after a header and grows by one per article, so
                // the sixth and later articles are hidden. Articles before any header start from 0
                // and go into a list that is not put in the map.
                if (index > 5) {
                    item.isVisible = false;
                    items.add(item);
                }
                index++;
            }
        }

        // Removal runs from the end so that removing an element does not shift indices still to be
        // visited.
        for (int i = data.size() - 1; i >= 0; i--) {
            NewItem item = data.get(i);
            if (!item.isVisible) {
                data.remove(i);
            }
        }

        index = -1;

        //insert load more items
        for (int i = 0; i < data.size(); i++) {
            NewItem item = data.get(i);

            // As in reloadSection, a header closes the previous section, and a load-more row is
            // inserted only if that section stored hidden articles.
            if (isCategoryItem(item)) {
                if (index != -1) {
                    if (hasSectionItems(index)) {
                        NewItem newItem = new NewItem();
                        newItem.setType(LOAD_MORE_ITEM);
                        newItem.position = index;
                        newData.add(newItem);
                    }
                }

                index = item.position;
            }
            newData.add(item);
        }

        // Closes the final section, which has no following header.
        if (index != -1) {
            if (hasSectionItems(index)) {
                NewItem newItem = new NewItem();
                newItem.setType(LOAD_MORE_ITEM);
                newItem.position = index;
                newData.add(newItem);
            }
        }

        return newData;
    }

    /**
     * An empty stored list counts as no extra articles, so no load-more row is created for it.
     */
    private boolean hasSectionItems(int position) {
        return sectionItems.containsKey(position) && sectionItems.get(position).size() > 0;
    }

    private boolean isLoadMoreItem(NewItem item) {
        return item.getType() == LOAD_MORE_ITEM;
    }

    @Override
    public void onBindItemViewHolder(RecyclerViewWithHeaderFooter.ItemViewHolder holder, int position) {
        final NewItem item = items.get(position);
        // Routes binding by the same type decision used when the holder was created, so each cast
        // matches the holder class made in onCreateItemViewHolder.
        int type = getItemType(position);

        switch (type) {
            case LOAD_MORE_ITEM:
                final LoadMoreViewHolder loadMoreHolder = (LoadMoreViewHolder) holder;
                loadMoreHolder.bind(item);
                break;
            case CATEGORY_ITEM:
                final CategoryViewHolder categoryHolder = (CategoryViewHolder) holder;
                categoryHolder.bind(item);
                break;
            default:
                FiveNewsItemUtils.bindItem(recyclerView, holder, item);
                break;
        }
    }

    @Override
    public RecyclerViewWithHeaderFooter.ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {

        switch (viewType) {
            case LOAD_MORE_ITEM:
                View loadMoreView = LayoutInflater.from(context).inflate(R.layout.special_load_more_item_layout, parent, false);
                return new LoadMoreViewHolder(loadMoreView);
            case CATEGORY_ITEM:
                View categoryView = LayoutInflater.from(context).inflate(R.layout.five_special_category_divider, parent, false);

                return new CategoryViewHolder(categoryView);
            default:
                return FiveNewsItemUtils.getViewHolder(parent, viewType);
        }
    }

    @Override
    public int getItemType(int position) {
        // Load-more and header checks come before the news style, so those rows are never treated
        // as articles.
        NewItem item = items.get(position);

        if (isLoadMoreItem(item)) {
            return LOAD_MORE_ITEM;
        } else if (isCategoryItem(item)) {
            return CATEGORY_ITEM;
        }
        return FiveNewsItemUtils.getNewsItemStyle(item);
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows are not clickable, even when the base adapter would enable them.
        NewItem newsItem = getItem(position);
        //title disable
        return !isCategoryItem(newsItem) && super.isEnabled(position);
    }

    @Override
    public void setData(List<NewItem> items) {
        // Read flags are applied here so the initial load and every section expansion both show
        // read state.
        items = AppUtil.setReadedProperty(context, items);
        super.setData(items);
    }

    /**
     * A row is a header only when its title is one of the category titles and it has no content
     * id; an article titled like a category but with a content id stays an article.
     */
    public boolean isCategoryItem(NewItem item) {
        return categoryTitles.contains(item.getTitle()) && TextUtils.isEmpty(item.getContentid());
    }

    public void updateData(List<NewItem> newData, List<String> categoryTitles, int mode) {
        this.categoryTitles = categoryTitles;
        this.mode = mode;
        sectionItems = new HashMap<>();

        newData = insertSectionHeaders(newData);
        setData(newData);
    }

    private class LoadMoreViewHolder extends RecyclerViewWithHeaderFooter.ItemViewHolder {

        private View loadMoreLayout;
        private TextView loadMoreIcon;

        public LoadMoreViewHolder(View itemView) {
            super(itemView);

            loadMoreLayout = itemView.findViewById(R.id.load_more_layout);
            loadMoreIcon = (TextView) itemView.findViewById(R.id.load_more_icon);
            BgTool.setTextColorAndIcon(itemView.getContext(), loadMoreIcon, R.string.text_icon_drop_down);
        }

        /**
         * The click listener is replaced on each bind, so a recycled holder always expands the
         * section of the item it currently shows.
         */
        public void bind(final NewItem item) {
            loadMoreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reloadSection(item);
                }
            });
        }
    }

    private class CategoryViewHolder extends RecyclerViewWithHeaderFooter.ItemViewHolder {
        TextView titleView;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.news_item_category_title);
        }

        public void bind(NewItem item) {
            titleView.setText(item.getTitle());
            ReadedItemDao.setReadedColor(context, item.getIsReaded(), titleView);
            titleView.setText(item.getTitle());
        }
    }

    /**
     * Fired after a section expands in mode 1.
     */
    public interface OnDataChangeListener {
        void onDataChanged();
    }

    public void setOnDataChangeListener(OnDataChangeListener listener) {
        this.listener = listener;
    }
}
