/*
 * Backs IndividuationBaseFragment with an IndividuationListAdapter2 inside a
 * RecyclerViewWithHeaderFooter, with a FiveSlideNewsView as header. The base class calls
 * showLists, addSections and the section accessors, and each answer comes from the adapter. Item
 * actions raised by the adapter are passed back to the base class's onChildClick.
 */
package app.fragment;

import android.view.View;
import android.widget.LinearLayout;

import app.adapter.IndividuationListAdapter2;

import com.drabetro.cloud.entities.IndividuationListEntity;
import com.drabetro.cloud.views.BaseSlideNewsView;
import com.drabetro.cloud.views.FiveSlideNewsView;
import com.drabetro.meizhou.R;
import com.cytero.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.zt.player.RecyclerViewVideoOnScrollListener;

import java.util.List;

public class IndividuationFragment extends IndividuationBaseFragment<RecyclerViewWithHeaderFooter> implements IndividuationListAdapter2.ItemActionListener
{
    private RecyclerViewWithHeaderFooter recyclerView;
    private IndividuationListAdapter2 adapter;

    @Override
    protected void addSections(List<IndividuationListEntity> newsLists) {
        // Appends to the adapter's current list; showLists replaces the list instead.
        adapter.addList(newsLists);
        // After pages beyond the first the list scrolls down 120 pixels; the first page (pageIndex
        // 1) does not scroll.
        if (pageIndex>1) {
            recyclerView.smoothScrollBy(0, 120);
        }
    }

    @Override
    protected IndividuationListEntity getSection(int position) {
        return adapter.getListItem(position);
    }

    @Override
    protected List<IndividuationListEntity> getSections() {
        return adapter.getList();
    }

    @Override
    protected BaseSlideNewsView createSlideView() {
        return new FiveSlideNewsView(currentActivity);
    }

    @Override
    protected void showLists(List<IndividuationListEntity> infoList) {
        adapter.setList(infoList);
    }

    @Override
    public void onItemAction(int appId, View view, int groupPos, int childPos, boolean isChild) {
        // Forwards all five arguments unchanged to the base class's child-click handling.
        onChildClick(appId,view,groupPos,childPos,isChild);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // refreshView and slideView are inherited fields, read only after super.initView has run.
        recyclerView = refreshView.getRefreshableView();
        // The scroll listener gets the inner RecyclerView and the shared image loader.
        recyclerView.setOnScrollListener(new RecyclerViewVideoOnScrollListener(recyclerView,imageLoader,true,true));
        adapter = new IndividuationListAdapter2(currentActivity);
        adapter.setOnItemActionListener(this);
        recyclerView.setAdapter(adapter);
        // The slide view is wrapped in a LinearLayout before being added as the header.
        LinearLayout layout = new LinearLayout(currentActivity);
        layout.addView(slideView);
        recyclerView.addHeaderView(layout);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.five_individuation_fragment;
    }
}
