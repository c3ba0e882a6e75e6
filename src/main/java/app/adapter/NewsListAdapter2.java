/*
 * Renders a news list in one of two modes. In mode 1, category header rows show at most five items
 * each, followed by a load-more row that expands the category in place. Mode 2 shows the list as
 * it is, drawing a three-thumbnail or single-thumbnail row for each item. `setDataWithCategories`
 * sets the category titles and mode, rebuilds `groupedItems`, and binds the grouped list. A tap on
 * a load-more row calls `expandCategory`, which merges that category's hidden items back in,
 * rebinds, and tells the `RefreshListener`. All bound data passes through
 * `AppUtil.setReadedProperty` so that read state is set.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.NewsItemUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.views.CmsRelativeLayout;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.AppUtil;
import com.cytero.librarys.utils.BgTool;
import app.crypto.ScreenUtils;
import app.dao.ReadedItemDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewsListAdapter2 extends ItemListAdapter<NewItem> {

    /**
     * 1 means grouped with load-more rows and 2 means a flat list; the constructor defaults to 1
     * until `setDataWithCategories` sets it.
     */
    private int mode;
    private final ListView listView;
    /**
     * Titles that mark an item as a category header, together with a null content id (see
     * `isCategory`).
     */
    private List<String> categoryTitles = new ArrayList<>();

    private RefreshListener callback;

    /**
     * Maps a header's index in the list passed to `groupByCategory` to the items hidden under it.
     * It is created only in `setDataWithCategories`, which therefore has to run before any
     * grouping or expansion.
     */
    private HashMap<Integer, List<NewItem>> groupedItems;

    public NewsListAdapter2(Context context, ListView listView) {
        this.mode = 1;
        this.listView = listView;
        this.context = context;
    }

    private View getDividerView(View convertView, NewItem item) {
        DividerHolder dividerHolder;
        // The holder is stored under the layout id as its key, so a recycled view inflated for a
        // different row kind has no such tag and a new view is inflated.
        if (convertView == null || convertView.getTag(R.layout.special_category_divider) == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.special_category_divider, null);
            dividerHolder = new DividerHolder(convertView);
            convertView.setTag(R.layout.special_category_divider, dividerHolder);
        } else {
            dividerHolder = (DividerHolder) convertView.getTag(R.layout.special_category_divider);
        }
        dividerHolder.bind(item);
        return convertView;
    }

    private View getStyle8View(View convertView, NewItem item) {
        NewsItemHolder newsItemHolder;
        if (convertView == null || convertView.getTag(R.layout.view_news_item_style8) == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_news_item_style8, null);
            newsItemHolder = new NewsItemHolder(convertView);
            convertView.setTag(R.layout.view_news_item_style8, newsItemHolder);
        } else {
            newsItemHolder = (NewsItemHolder) convertView.getTag(R.layout.view_news_item_style8);
        }
        newsItemHolder.bind(item);
        return convertView;
    }

    private View getStyle6View(View convertView, NewItem item) {
        int key;
        // Templates 4 and above use the newer style-6 layout. The layout id also serves as the tag
        // key, so views from the two layouts are never mixed up.
        if (TemplateManager.getTemplates(context) >= 4) {
            key = R.layout.view_news_item_style6_new;
        } else {
            key = R.layout.view_news_item_style6;
        }
        ImageNewsHolder newsHolder;
        if (convertView == null || convertView.getTag(key) == null) {
            convertView = LayoutInflater.from(context).inflate(key, null);
            newsHolder = new ImageNewsHolder(convertView);
            convertView.setTag(key, newsHolder);
        } else {
            newsHolder = (ImageNewsHolder) convertView.getTag(key);
        }
        newsHolder.bind(item);
        return convertView;
    }

    private View getLoadMoreView(View convertView, final NewItem item) {
        LoadMoreHolder loadMoreHolder;
        if (convertView == null || convertView.getTag(R.layout.special_load_more_item_layout) == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.special_load_more_item_layout, null);
            loadMoreHolder = new LoadMoreHolder(convertView);
            convertView.setTag(R.layout.special_load_more_item_layout, loadMoreHolder);
        } else {
            loadMoreHolder = (LoadMoreHolder) convertView.getTag(R.layout.special_load_more_item_layout);
        }
        // The listener is set on every bind so that a recycled load-more view expands the category
        // of the item it currently shows.
        loadMoreHolder.loadMoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandCategory(item);
            }
        });
        return convertView;
    }

    /**
     * Works out a unit width: the given width minus 10dp + 5dp on each side, divided by 12, and in
     * template 4 also divided by 4 first. `setThumbSize` multiplies this unit. For example, at 3x
     * density 1000 - 2 * (30 + 15) = 910, so the unit is 75.83 or, in template 4, 18.96. Either
     * way the thumbnail is about 303 px wide.
     */
    private float computeImageWidth(int globalWidth) {
        float measuredWidth;
        if (TemplateManager.getTemplates(context) == 4) {
            measuredWidth = (globalWidth - (context.getResources().getDimension(R.dimen.DIMEN_10DP) + context.getResources().getDimension(R.dimen.DIMEN_5DP)) * 2) / 4f;
            measuredWidth = measuredWidth / 12f;
        } else {
            measuredWidth = globalWidth - (context.getResources().getDimension(R.dimen.DIMEN_10DP) + context.getResources().getDimension(R.dimen.DIMEN_5DP)) * 2;
            measuredWidth = measuredWidth / 12f;
        }
        return measuredWidth;
    }

    private void expandCategory(NewItem loadMoreItem) {
        // For a load-more row, `position` holds its header's index, which is also the key into
        // `groupedItems`.
        int category = loadMoreItem.position;
        List<NewItem> result = new ArrayList<>();
        int position = -1;
        for (int i = 0; i < items.size(); i++) {
            NewItem item = items.get(i);
            if (isCategory(item)) {
                // When the next header is reached and the category just passed is the one being
                // expanded, its hidden items go after its load-more row and before the new header.
                if (position != -1 && position == category) {
                    result.addAll(groupedItems.get(category));
                }
                position = item.position;
            }
            result.add(item);
        }
        // Covers a target category that is the last in the list, where no later header starts the
        // insertion.
        if (position != -1 && position == category) {
            result.addAll(groupedItems.get(category));
        }

        // Once the hidden items are back, the load-more row for this category is dropped. For a
        // header at index 0 with eight children, the list goes from header, c1..c5, load-more to
        // header, c1..c8.
        for (int i = result.size() - 1; i > 0; i--) {
            NewItem item = result.get(i);
            if (isLoadMoreItem(item) && item.position == category) {
                result.remove(i); // remove Load more item when click on it
                break;
            }
        }
        bindData(context, result);

        // Listeners hear only of mode-1 changes; load-more rows are created only in mode 1 anyway.
        if (callback != null && mode == 1) {
            callback.onDataChanged();
        }
    }

    private List<NewItem> groupByCategory(List<NewItem> items) {
        // Mode 2 needs no grouping, so the list is bound as it arrives.
        if (mode == 2) {
            return items;
        }

        List<NewItem> groupItems = new ArrayList<>();
        int headerPosition = -1;
        int index = 0;
        for (int i = 0; i < items.size(); i++) {
            NewItem item = items.get(i);
            if (isCategory(item)) {
                // Numbering restarts at 1 under each header, so the first five children stay
                // visible and the sixth and later ones are hidden. With eight children, the items
                // numbered 6, 7 and 8 go into this header's hidden list.
                index = 1;
                headerPosition = i;
                // The header remembers its index in the incoming list, and that index is the key
                // later used for its hidden items and load-more row.
                item.position = headerPosition;
                groupItems = new ArrayList<>();
                groupedItems.put(headerPosition, groupItems);
            } else {
                if (index > 5) {
                    item.isVisible = false;
                    groupItems.add(item);
                }
                index++;
            }
        }
        // remove invisible items
        for (int i = items.size() - 1; i >= 0; i--) {
            // This removal changes the caller's list in place; the hidden items remain only in
            // `groupedItems`.
            if (!items.get(i).isVisible) {
                items.remove(i);
            }
        }

        //add load-more item (type 12345) at the end of each category
        List<NewItem> result = new ArrayList<>();
        int position = -1;
        NewItem item;
        for (int i = 0; i < items.size(); i++) {
            item = items.get(i);
            if (isCategory(item)) {
                // A load-more row is placed before the next header only when the previous category
                // actually had items hidden.
                if (position != -1 && hasChildren(position)) {
                    NewItem loadMoreItem = new NewItem();
                    loadMoreItem.setType(12345);
                    loadMoreItem.position = position;
                    result.add(loadMoreItem);
                }
                position = item.position;
            }
            result.add(item);
        }
        // Adds the load-more row for the final category, which has no later header to trigger it.
        if (position != -1 && hasChildren(position)) {
            NewItem loadMoreItem = new NewItem();
            loadMoreItem.setType(12345);
            loadMoreItem.position = position;
            result.add(loadMoreItem);
        }

        return result;
    }

    private boolean hasChildren(int headerPos) {
        return groupedItems.containsKey(headerPos) && groupedItems.get(headerPos).size() > 0;
    }

    private boolean isLoadMoreItem(NewItem item) {
        // Type 12345 is the marker `groupByCategory` gives to the rows it creates for load-more.
        return item.getType() == 12345;
    }

    private void setThumbSize(ImageView thumb, float measuredWidth) {
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) thumb.getLayoutParams();
        if (TemplateManager.getTemplates(context) == 4) {
            // Template 4 sizes thumbnails at 16:9 in `computeImageWidth` units and the others at
            // 4:3, so with the unit above the result is about 303x170 or 303x227 px.
            linearParams.width = (int) (16 * measuredWidth);
            linearParams.height = (int) (9 * measuredWidth);
        } else {
            linearParams.width = (int) (4 * measuredWidth);
            linearParams.height = (int) (3 * measuredWidth);
        }
        thumb.setLayoutParams(linearParams);
    }

    @Override
    public void appendItems(List<NewItem> list) {
        // Sets each appended item's read flag first, so titles show as read or unread when drawn.
        list = AppUtil.setReadedProperty(context, list);
        super.appendItems(list);

    }

    @Override
    protected View createItemView(int position, View convertView, ViewGroup parent) {
        NewItem item = items.get(position);
        if (item == null) {
            // A null item gets no new view and the recycled view is returned unchanged.
            return convertView;
        }
        if (mode == 1) {
            // The load-more check comes before the category check, so a load-more row is never
            // drawn as a header.
            if (isLoadMoreItem(item)) {
                return getLoadMoreView(convertView, item);
            } else if (isCategory(item)) {
                return getDividerView(convertView, item);
            }
            // Regular mode-1 rows are drawn by the shared `NewsItemUtils` helper with this
            // adapter's `ListView`.
            return NewsItemUtils.getNewsItemView(context, items.get(position), position, convertView, parent, listView);
        } else {
            if (isCategory(item)) {
                return getDividerView(convertView, item);
            } else if (item.getAppid() == 2 && item.getThumbs() != null && item.getThumbs().size() >= 3) {
                return getStyle8View(convertView, item);
            } else {
                return getStyle6View(convertView, item);
            }
        }
    }

    @Override
    public void bindData(Context context, List<NewItem> items) {
        // Every full rebind, including the one made by `expandCategory`, sets the read flags
        // again.
        items = AppUtil.setReadedProperty(context, items);
        super.bindData(context, items);
    }

    @Override
    public boolean isEnabled(int position) {
        // Category header rows cannot be clicked.
        return !isCategory(getItem(position)) && super.isEnabled(position);
    }

    public boolean isCategory(NewItem item) {
        // An item counts as a header only when its title is one of the category titles and it has
        // no content id, so a real article with the same title is still an article.
        return categoryTitles.contains(item.getTitle()) && item.getContentid() == null;
    }

    public void setDataWithCategories(Context context, List<NewItem> ListData, List<String> categoryTitles, int mode) {
        this.categoryTitles = categoryTitles;
        this.mode = mode;
        groupedItems = new HashMap<>();
        // `groupedItems` is reset before grouping, so hidden items from earlier data cannot be
        // expanded into the new list.
        bindData(context, groupByCategory(ListData));
    }

    public void setRefreshListener(RefreshListener callback) {
        this.callback = callback;
    }

    public interface RefreshListener {
        void onDataChanged();
    }

    private class DividerHolder {
        private TextView categoryTitle;
        private View line1;
        private View line2;

        public DividerHolder(View view) {
            categoryTitle = (TextView) view.findViewById(R.id.news_item_category_title);
            line1 = view.findViewById(R.id.news_item_line1);
            line2 = view.findViewById(R.id.news_item_line2);
        }

        public void bind(NewItem item) {
            categoryTitle.setText(item.getTitle());
            ReadedItemDao.setReadedColor(context, item.getIsReaded(), categoryTitle);
            categoryTitle.setText(item.getTitle());
            // Templates 5 and above use dark text on white with the separator lines shown; older
            // ones use grey text on a light background with no lines.
            boolean isTemplate5 = TemplateManager.getTemplates(context) >= 5;
            int textColor = context.getResources().getColor(isTemplate5 ? R.color.color_333333 : R.color.color_585858);
            int bgColor = isTemplate5 ? Color.WHITE : context.getResources().getColor(R.color.color_eef1f6);
            int padding = context.getResources().getDimensionPixelSize(isTemplate5 ? R.dimen.DIMEN_15DP : R.dimen.DIMEN_12DP);
            categoryTitle.setTextColor(textColor);
            categoryTitle.setBackgroundColor(bgColor);
            categoryTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, padding);
            line1.setVisibility(isTemplate5 ? View.VISIBLE : View.GONE);
            line2.setVisibility(isTemplate5 ? View.VISIBLE : View.GONE);
        }
    }

    private class NewsItemHolder {
        private ImageView thumb1, thumb2, thumb3;
        private TextView title, time;
        private LinearLayout timeLine;

        public NewsItemHolder(View view) {
            thumb1 = (ImageView) view.findViewById(R.id.news_item_thumb1);
            thumb2 = (ImageView) view.findViewById(R.id.news_item_thumb2);
            thumb3 = (ImageView) view.findViewById(R.id.news_item_thumb3);
            title = (TextView) view.findViewById(R.id.news_item_title);
            time = (TextView) view.findViewById(R.id.news_item_time);
            timeLine = (LinearLayout) view.findViewById(R.id.news_time_line);
            CmsRelativeLayout relativeLayout = (CmsRelativeLayout) view;
            relativeLayout.setTextView(title);
        }

        public void bind(NewItem item) {
            List<String> thumbs = item.getThumbs();
            // The thumbnails share the screen width minus 40dp, scaled through
            // `computeImageWidth`.
            int deviceWidth = ScreenUtils.getScreenWidth(context);
            timeLine.setVisibility(View.VISIBLE);
            time.setText(item.getTimepoint());
            int width = (int) (deviceWidth - context.getResources().getDimension(R.dimen.DIMEN_40DP));
            float measuredWidth = NewsListAdapter2.this.computeImageWidth(width);
            NewsListAdapter2.this.setThumbSize(thumb1, measuredWidth);
            NewsListAdapter2.this.setThumbSize(thumb2, measuredWidth);
            NewsListAdapter2.this.setThumbSize(thumb3, measuredWidth);
            // All three slots are reset to the placeholder first so that a recycled row shows no
            // images from its previous item; slots with no matching URL keep it.
            thumb1.setImageResource(R.drawable.loading_more_default_bg);
            thumb2.setImageResource(R.drawable.loading_more_default_bg);
            thumb3.setImageResource(R.drawable.loading_more_default_bg);
            if (thumbs != null) {
                if (thumbs.size() == 1) {
                    AppImageUtils.setNewsItemImage(context, thumbs.get(0), thumb1, ImageOptionsUtils.getListOptions(1), R.drawable.loadfail_more_default_bg);
                } else if (thumbs.size() == 2) {
                    AppImageUtils.setNewsItemImage(context, thumbs.get(0), thumb1, ImageOptionsUtils.getListOptions(1), R.drawable.loadfail_more_default_bg);
                    AppImageUtils.setNewsItemImage(context, thumbs.get(1), thumb2, ImageOptionsUtils.getListOptions(1), R.drawable.loadfail_more_default_bg);
                } else if (thumbs.size() >= 3) {
                    AppImageUtils.setNewsItemImage(context, thumbs.get(0), thumb1, ImageOptionsUtils.getListOptions(1), R.drawable.loadfail_more_default_bg);
                    AppImageUtils.setNewsItemImage(context, thumbs.get(1), thumb2, ImageOptionsUtils.getListOptions(1), R.drawable.loadfail_more_default_bg);
                    AppImageUtils.setNewsItemImage(context, thumbs.get(2), thumb3, ImageOptionsUtils.getListOptions(1), R.drawable.loadfail_more_default_bg);
                }
            }
            title.setText(item.getTitle());
            ReadedItemDao.setReadedColor(context, item.getIsReaded(), title);
        }
    }

    private class ImageNewsHolder {
        private ImageView thumb;
        private TextView title;
        private TextView time;
        private TextView tag;
        private TextView icon;
        private LinearLayout timeLine;
        private LinearLayout tagIcon;

        public ImageNewsHolder(View view) {
            thumb = (ImageView) view.findViewById(R.id.news_item_thumb);
            title = (TextView) view.findViewById(R.id.news_item_title);
            timeLine = (LinearLayout) view.findViewById(R.id.news_time_line);
            tagIcon = (LinearLayout) view.findViewById(R.id.news_item_tag_icon);
            time = (TextView) view.findViewById(R.id.news_item_time);
            tag = (TextView) view.findViewById(R.id.news_item_tag);
            icon = (TextView) view.findViewById(R.id.news_item_icon);
            CmsRelativeLayout relativeLayout = (CmsRelativeLayout) view;
            relativeLayout.setTextView(title);
        }

        public void bind(NewItem item) {
            // Items without a thumbnail URL hide the image view entirely instead of showing a
            // placeholder.
            if (TextUtils.isEmpty(item.getThumb())) {
                thumb.setVisibility(View.GONE);
            } else {
                thumb.setVisibility(View.VISIBLE);
                thumb.setImageResource(R.drawable.loading_more_default_bg);
                AppImageUtils.setNewsItemImage(context, item.getThumb(), thumb, ImageOptionsUtils.getListOptions(0), R.drawable.loadfail_more_default_bg);
            }
            // These views are shown again on every bind, and the tag helper then sets the tag and
            // icon for the item's app id.
            timeLine.setVisibility(View.VISIBLE);
            tagIcon.setVisibility(View.VISIBLE);
            tag.setVisibility(View.VISIBLE);
            icon.setVisibility(View.VISIBLE);

            time.setText(item.getTimepoint());
            title.setText(item.getTitle());
            ReadedItemDao.setReadedColor(context, item.getIsReaded(), title);
            ActivityUtils.setNewsItemTag(context, tagIcon, tag, icon, item.getAppid());
        }
    }

    private class LoadMoreHolder {
        private View loadMoreLayout;
        private TextView loadMoreIcon;

        public LoadMoreHolder(View view) {
            loadMoreLayout = view.findViewById(R.id.load_more_layout);
            loadMoreIcon = (TextView) view.findViewById(R.id.load_more_icon);
            // The drop-down icon is set once when the holder is created, since it is the same on
            // every load-more row.
            BgTool.setTextColorAndIcon(view.getContext(), loadMoreIcon, R.string.text_icon_drop_down);
        }
    }
}
