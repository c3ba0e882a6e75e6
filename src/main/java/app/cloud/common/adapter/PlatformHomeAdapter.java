package app.cloud.common.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.drabetro.cloud.base.FiveNewsItemUtils;
import com.drabetro.cloud.officialaccount.entity.PlatformItem;
import com.cytero.librarys.views.refresh.BaseRecyclerAdapter;
import com.cytero.librarys.views.refresh.RecyclerViewWithHeaderFooter;

/**
 * Content of an official account's pages. A PlatformItem is a news item, so each row takes the
 * news row style that FiveNewsItemUtils picks for it.
 */
public class PlatformHomeAdapter extends BaseRecyclerAdapter<PlatformItem> {
    private final RecyclerViewWithHeaderFooter recyclerView;

    public PlatformHomeAdapter(Context context, RecyclerViewWithHeaderFooter recyclerView) {
        super(context);
        this.recyclerView = recyclerView;
    }

    @Override
    public RecyclerViewWithHeaderFooter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is the style number from getItemViewType, and FiveNewsItemUtils builds the
        // matching holder.
        return FiveNewsItemUtils.getViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerViewWithHeaderFooter.ViewHolder holder, int position) {
        FiveNewsItemUtils.bindItem(recyclerView, holder, items.get(position));
    }

    @Override
    public int getItemViewType(int position) {
        // The style is picked per item, so rows in different styles never share a holder.
        return FiveNewsItemUtils.getNewsItemStyle(items.get(position));
    }
}
