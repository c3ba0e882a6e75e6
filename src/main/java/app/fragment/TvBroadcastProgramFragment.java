/*
 * Shows the program schedule for one channel and date in a pull-to-refresh list.
 * TvBroadcastListPresenter does the loading and owns the list and loading views. The fragment
 * reads the date, item and style from its arguments, builds the presenter, and wires the refresh
 * and retry actions to loadPrograms. The first load starts as a programmatic pull-down once the
 * views are ready.
 */
package app.fragment;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.comment.TvBroadcastListPresenter;

import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.TvBroadcastDateEntity;
import com.drabetro.cloud.entities.TvBroadcastItemEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.common.IntBox;
import com.drabetro.meizhou.R;
import com.cytero.librarys.views.refresh.PullToRefreshBases;
import com.cytero.librarys.views.refresh.PullToRefreshListView;

public class TvBroadcastProgramFragment extends BaseFragment implements PullToRefreshBases.OnRefreshListener<ListView>, AdapterView.OnItemClickListener {

    private PullToRefreshListView refreshList;
    private LoadingView loadingView;
    private ListView listView;
    private TvBroadcastListPresenter presenter;

    private TvBroadcastDateEntity programDate;
    private TvBroadcastItemEntity programItem;
    /**
     * Read from the "style" argument, with 1 as the default. It sets the presenter's page and
     * picks the colors in initView: 1 gives a white list, and any other value gives black.
     */
    private int style = 1;


    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.tvb_program_list_layout;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
        presenter.loadPrograms();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
    }

    /**
     * The presenter is told of the state change through an IntBox holding 1. The null check covers
     * a fragment that is destroyed before initView has created the presenter.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.updateState(new IntBox(1));
        }
    }

    /**
     * This starts a pull-down refresh through the widget with a 50 delay, which reaches
     * onPullDownToRefresh and then loadPrograms.
     */
    @Override
    protected void afterViewInit() {
        refreshList.doPullRefreshing(true, 50);
    }

    /**
     * The arguments must be read here because initView hands programDate, programItem and style to
     * the presenter.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {

        if (getArguments() != null) {
            programDate = (TvBroadcastDateEntity) getArguments().getSerializable("dateEntity");
            programItem = (TvBroadcastItemEntity) getArguments().getSerializable("itemEntity");
            style = getArguments().getInt("style", 1);
        }

        if (programDate != null && programItem == null) {
        }

    }

    @Override
    protected void initView(View view) {
        refreshList = (PullToRefreshListView) findView(R.id.program_refresh_listview);
        refreshList.setScrollLoadEnabled(false);
        refreshList.setPullLoadEnabled(false);
        refreshList.setOnRefreshListener(this);

        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.RetryListener() {
            @Override
            public void onRetry() {
                presenter.loadPrograms();
            }
        });
        // The presenter must exist before any refresh or retry can fire, since both call it
        // without a null check.
        presenter = new TvBroadcastListPresenter(currentActivity, programDate, programItem);
        presenter.setPage(style);
        presenter.setListView(refreshList);
        presenter.setLoadingView(loadingView);
        listView = refreshList.getRefreshableView();
        listView.setOnItemClickListener(this);
        // A BitmapDrawable with no bitmap draws nothing, so tapped rows show no selector
        // highlight.
        listView.setSelector(new BitmapDrawable());

        // The header content view may be absent from the layout, so it is null-checked before it
        // is colored.
        View pullToRefreshHeader = findView(R.id.pull_to_refresh_header_content);
        if (this.style == 1) {
            listView.setBackgroundColor(Color.WHITE);
        } else {
            if (pullToRefreshHeader != null) {
                pullToRefreshHeader.setBackgroundColor(Color.BLACK);
            }
            refreshList.setBackgroundColor(Color.BLACK);
            listView.setBackgroundColor(Color.BLACK);
        }
    }
}
