/*
 * Provides the ListView form of IndividuationBaseFragment. It takes the list from refreshView,
 * puts the base's slideView into a header, and keeps all sections in an IndividuationListAdapter.
 * The base class's section accessors and its append and show hooks all map onto that adapter. Item
 * actions from the adapter are forwarded unchanged to the base's onChildClick.
 */
package app.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.adapter.IndividuationListAdapter;

import com.drabetro.cloud.entities.IndividuationListEntity;
import com.drabetro.cloud.views.BaseSlideNewsView;
import com.drabetro.cloud.views.CardSlideNewsView;
import com.drabetro.meizhou.R;
import com.zt.player.ListVideoOnScrollListener;

import java.util.List;

public class IndividuationListFragment extends IndividuationBaseFragment<ListView> implements IndividuationListAdapter.ItemActionListener {
    private IndividuationListAdapter individuationAdapter;
    private ListView listView;

    @Override
    protected int getLayoutId() {
        return R.layout.individuation_fragment;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // refreshView and slideView are read only after super.initView has run.
        listView = refreshView.getRefreshableView();
        listView.setVerticalScrollBarEnabled(false);
        ListVideoOnScrollListener listVideoOnScrollListener = new ListVideoOnScrollListener(imageLoader, true, true, listView);
        // setOnScrollListener replaces any scroll listener set before, so this is the list's only
        // one.
        listView.setOnScrollListener(listVideoOnScrollListener);
        // An empty drawable takes the place of the default press highlight on rows.
        listView.setSelector(new BitmapDrawable());
        individuationAdapter = new IndividuationListAdapter(currentActivity);
        individuationAdapter.setItemActionListener(this);
        LinearLayout layout = new LinearLayout(currentActivity);
        layout.addView(slideView);
        // The header is added before setAdapter; older ListView versions reject addHeaderView once
        // an adapter is set.
        listView.addHeaderView(layout);
        listView.setAdapter(individuationAdapter);
    }

    @Override
    protected void addSections(List<IndividuationListEntity> sections) {
        // addSections appends to the adapter, while showLists passes the full list to bindData.
        individuationAdapter.appendItems(sections);
    }

    @Override
    protected IndividuationListEntity getSection(int index) {
        return individuationAdapter.getItem(index);
    }

    @Override
    protected List<IndividuationListEntity> getSections() {
        return individuationAdapter.getItems();
    }

    @Override
    protected BaseSlideNewsView createSlideView() {
        return new CardSlideNewsView(currentActivity);
    }

    @Override
    protected void showLists(List<IndividuationListEntity> lists) {
        individuationAdapter.bindData(currentActivity, lists);
    }

    @Override
    public void onItemAction(int position, View view, int action, int area, boolean isPraised) {
        // Every adapter action goes straight to onChildClick with its arguments unchanged.
        onChildClick(position, view, action, area, isPraised);
    }
}
