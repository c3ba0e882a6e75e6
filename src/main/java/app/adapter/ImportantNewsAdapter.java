/*
 * Shows a list of important news in which any item carrying a category name becomes a header row
 * and every other item is drawn as a regular news row. `getItemType` makes that choice, and both
 * `onCreateItemViewHolder` and `onBindItemViewHolder` follow it. Regular rows are built and bound
 * by `FiveNewsItemUtils`, which also gets the owning recycler view. Header rows use
 * `CategoryHolder`, and `isItemSelectable` keeps them from being selected.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabetro.cloud.base.FiveNewsItemUtils;
import com.drabetro.cloud.entities.ImportantNews;
import com.drabetro.meizhou.R;
import com.cytero.librarys.views.refresh.BaseRecyclerViewAdapter;
import com.cytero.librarys.views.refresh.RecyclerViewWithHeaderFooter;

public class ImportantNewsAdapter extends BaseRecyclerViewAdapter<ImportantNews> {
    /**
     * Recycler view that owns this adapter; it is handed to `FiveNewsItemUtils` each time a news
     * row is bound.
     */
    private RecyclerViewWithHeaderFooter recyclerView;

    public ImportantNewsAdapter(Context context, RecyclerViewWithHeaderFooter recyclerView) {
        super(context);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onBindItemViewHolder(RecyclerViewWithHeaderFooter.BaseViewHolder holder, int position) {
        ImportantNews item = this.dataList.get(position);
        // The type is worked out again from the item, so the cast to `CategoryHolder` below holds
        // only for holders made by `onCreateItemViewHolder` for type 401.
        if (getItemType(position) != 401) {
            FiveNewsItemUtils.bindItem(recyclerView, holder, item);
        }else {
            ((CategoryHolder)holder).bindCategory(item);
        }
    }


    @Override
    public RecyclerViewWithHeaderFooter.BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        if(viewType != 401) {
            return FiveNewsItemUtils.getViewHolder(parent, viewType);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.important_news_category_layout, parent, false);
        return new CategoryHolder(view);
    }

    @Override
    public int getItemType(int position) {
        ImportantNews item = this.dataList.get(position);
        // 401 marks a category header row
        if(item.getCategoryName() != null){
            return 401;
        }
        // Items without a category name take their view type from the news style, which
        // `FiveNewsItemUtils.getViewHolder` then turns into a matching holder.
        return FiveNewsItemUtils.getNewsItemStyle(item);
    }

    @Override
    public boolean isItemSelectable(int position) {
        return getItemType(position) != 401;
    }

    public class CategoryHolder extends RecyclerViewWithHeaderFooter.BaseViewHolder {
        public TextView title;

        public CategoryHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.category_title);
        }

        /**
         * Fills the header with the item's category name; the other fields of the item are not
         * shown.
         */
        public void bindCategory(ImportantNews news) {
            title.setText(news.getCategoryName());
        }
    }
}
