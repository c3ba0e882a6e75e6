/*
 * Recycler adapter for news items that leaves row layout and binding to FiveNewsItemUtils.
 * getItemViewType asks it for an item's style, onCreateViewHolder builds a holder for that style,
 * and onBindViewHolder fills it. setItems and appendItems both pass incoming items through
 * AppUtil.setReadedProperty with the context before the base stores them.
 */
package app.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.drabetro.cloud.base.FiveNewsItemUtils;
import com.drabetro.cloud.entities.NewItem;
import com.cytero.librarys.utils.AppUtil;
import com.cytero.librarys.views.refresh.BaseRecyclerAdapter;
import com.cytero.librarys.views.refresh.RecyclerViewWithHeaderFooter;

import java.util.List;

/** 
 * 列表新闻适配器
 */
public class NewsListAdapter3 extends BaseRecyclerAdapter<NewItem> {
    /**
     * Held only to pass into FiveNewsItemUtils.bindItem on each bind.
     */
    RecyclerViewWithHeaderFooter recyclerView;

    public NewsListAdapter3(Context context, RecyclerViewWithHeaderFooter recyclerView) {
        super(context);
        this.recyclerView = recyclerView;
    }


    @Override
    public void setItems(List<NewItem> items) {
        super.setItems(AppUtil.setReadedProperty(context, items));
    }

    @Override
    public void onBindViewHolder(RecyclerViewWithHeaderFooter.ViewHolder holder, int position) {
        FiveNewsItemUtils.bindItem(recyclerView,holder,items.get(position));

    }


    @Override
    public RecyclerViewWithHeaderFooter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return FiveNewsItemUtils.getViewHolder(parent, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        return FiveNewsItemUtils.getNewsItemStyle(items.get(position));
    }

    @Override
    public void appendItems(List<NewItem> items) {
        super.appendItems(AppUtil.setReadedProperty(context,items));
    }


    @Override
    protected boolean isDeduplicated(){
        return true;
    }
}
