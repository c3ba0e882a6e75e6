/*
 * Reuses NewsListAdapter3's item list and recycler view, but hands view-type choice, holder
 * creation and binding for each news item to TimeChainNewsItemUtils. Time-chain rows are therefore
 * styled separately from the base adapter's rows.
 */
package app.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.drabetro.cloud.base.TimeChainNewsItemUtils;
import com.cytero.librarys.views.refresh.RecyclerViewWithHeaderFooter;

public class TimeChainAdapter extends NewsListAdapter3 {
  public TimeChainAdapter(Context context, RecyclerViewWithHeaderFooter recyclerView) {
    super(context, recyclerView);
  }

  @Override
  public void onBindViewHolder(RecyclerViewWithHeaderFooter.ViewHolder holder, int position) {
    TimeChainNewsItemUtils.bindItem(recyclerView, holder, items.get(position));
  }

  @Override
  public RecyclerViewWithHeaderFooter.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return TimeChainNewsItemUtils.getViewHolder(parent, viewType);
  }

  @Override
  public int getItemViewType(int position) {
    return TimeChainNewsItemUtils.getNewsItemStyle(items.get(position));
  }
}
