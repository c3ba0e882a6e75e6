/*
 * Fetches the important-news feed, splits it into today, yesterday and past groups, and shows them
 * in an expandable tree with a pinned group header and every group kept open. Only non-empty
 * categories become groups, so group indexes shift when a day has no items. The items are also
 * copied into allItems in group order, which lets a child tap be turned into one running index for
 * the detail screen. createAdapter and getNewsType are protected so a subclass can supply its own
 * adapter and news type. The request handle is kept so onDestroy can pass it to cancelApiRequest.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import app.adapter.GroupedNewsAdapter;
import app.dao.ReadedItemDao;
import app.comment.NewsCache;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.ImportantNews;
import com.drabetro.cloud.entities.ImportantNewsEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.views.IphoneTreeView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.BgTool;
import com.cytero.librarys.utils.ToastUtils;
import com.zt.player.ListVideoOnScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 重要新闻
 */
public class ImportantNewsActivity extends BaseActivity implements ExpandableListView.OnChildClickListener {
    protected IphoneTreeView treeView;
    private LoadingView loadingView;
    private GroupedNewsAdapter adapter;
    protected ArrayList<String> groupTitles;
    protected ArrayList<List<ImportantNews>> groupItems;
    protected List<NewItem> allItems;
    private OpenCmsClient cmsClient;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_importantnews;

    }

    @Override
    protected void initView() {
        findView(R.id.title_layout).setBackgroundColor(ActivityUtils.getThemeColor(this));
        TextView backButton = (TextView) findView(R.id.title_left);
        backButton.setOnClickListener(this);
        BgTool.setTextBgIcon(this, backButton, R.string.txicon_top_back_48);
        TextView txtTitle_middle = (TextView) findView(R.id.title_middle);
        txtTitle_middle.setText(R.string.importantnews);
        treeView = (IphoneTreeView) findView(R.id.importantnews_listview);
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.RetryListener() {
            @Override
            public void onRetry() {
                loadImportantNews();
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void afterViewInit() {
        // The lists must exist before createAdapter runs, because the adapter is built around
        // these same list objects.
        groupTitles = new ArrayList<>();
        groupItems = new ArrayList<>();
        allItems = new ArrayList<>();
        adapter = createAdapter();
        treeView.setAdapter(adapter);
        // The adapter's own group view is reused as the pinned header and given its layout height,
        // so the header matches a real group row.
        TextView headerView = adapter.createGroupView(this);
        treeView.attachHeaderView(headerView, new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, headerView.getLayoutParams().height));
        treeView.setOnChildClickListener(this);
        // An empty BitmapDrawable draws nothing, which removes the list's default press highlight.
        treeView.setSelector(new BitmapDrawable());
        treeView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the tap, so groups expanded after loading cannot be
                // collapsed.
                return true;
            }
        });
        treeView.setOnScrollListener(new ListVideoOnScrollListener(imageLoader, true, true, treeView));
        loadImportantNews();
    }

    protected GroupedNewsAdapter createAdapter() {
        return new GroupedNewsAdapter(groupTitles, groupItems, treeView, this);
    }

    private void loadImportantNews() {

        // Skips the call while the loading view reports a load in progress, so a second request is
        // not started on top of the first.
        if (loadingView.isLoading()) {
            return;
        }
        loadingView.showLoading();
        // The tree stays hidden until a non-empty result arrives, so only the loading view is seen
        // meanwhile.
        treeView.setVisibility(View.GONE);
        cmsClient = CTMediaCloudRequest.getInstance().requestImportantNews(ImportantNewsEntity.class,
                new CmsSubscriber<ImportantNewsEntity>(this) {
                    @Override
                    public void onSuccess(ImportantNewsEntity importantNewsEntity) {
                        if (importantNewsEntity != null) {
                            // Fresh lists replace the fields, and setData below hands them to the
                            // adapter; onChildClick reads the same fields, so the clicks and the
                            // rows stay in step.
                            groupItems = new ArrayList<>();
                            List<ImportantNews> todayNewsItems = importantNewsEntity.getToday();
                            List<ImportantNews> yesterdayNewsItems = importantNewsEntity.getYesterday();
                            List<ImportantNews> pastNewsItems = importantNewsEntity.getPast();
                            groupTitles = new ArrayList<>();
                            // Null or empty categories are skipped; for example, with no items
                            // today, yesterday becomes group 0 and past becomes group 1.
                            if (todayNewsItems != null && !todayNewsItems.isEmpty()) {
                                groupTitles.add(getString(R.string.today));
                                groupItems.add(todayNewsItems);
                                for (ImportantNews item : todayNewsItems) {
                                    // allItems receives the items in the same order as the groups,
                                    // and the offsets in onChildClick depend on that order.
                                    allItems.add(item);
                                }
                            }
                            if (yesterdayNewsItems != null && !yesterdayNewsItems.isEmpty()) {
                                groupTitles.add(getString(R.string.yesterday));
                                groupItems.add(yesterdayNewsItems);
                                for (ImportantNews item : yesterdayNewsItems) {
                                    allItems.add(item);
                                }
                            }
                            if (pastNewsItems != null && !pastNewsItems.isEmpty()) {
                                groupTitles.add(getString(R.string.past));
                                groupItems.add(pastNewsItems);
                                for (ImportantNews item : pastNewsItems) {
                                    allItems.add(item);
                                }

                            }

                            adapter.setData(groupTitles, groupItems);
                            // Passing null removes the default expand and collapse arrow, since
                            // groups cannot be collapsed here.
                            treeView.setGroupIndicator(null);
                            /*
                            * 重要新闻 group 展开状态
                            */
                            for (int i = 0; i < groupTitles.size(); i++) {
                                adapter.setGroupState(i, 1);
                                treeView.expandGroup(i);
                            }

                            // Groups exist only for non-empty categories, so an empty list here
                            // means all three were empty or missing.
                            if (groupItems.isEmpty()) {
                                loadingView.showNoData();
                            } else {
                                treeView.setVisibility(View.VISIBLE);
                                loadingView.hideLoading();
                            }
                        } else {
                            loadingView.showNoData();
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        // Shows a toast and the failed view, whose retry listener calls
                        // loadImportantNews again.
                        ToastUtils.show(ImportantNewsActivity.this, getString(R.string.dataisfail));
                        treeView.setVisibility(View.GONE);
                        loadingView.showLoadFailed();
                    }
                });
    }

    @Override
    public boolean onChildClick(ExpandableListView adapter, View view, int groupPosition, int childPosition, long id) {
        NewItem item = groupItems.get(groupPosition).get(childPosition);
        // Marks the item read, passing the tapped row view along with it.
        ReadedItemDao.markReaded(this, view, item);

        NewsItemEntity entity = new NewsItemEntity();

        int position;
        // Turns the group and child into an index in allItems by adding the sizes of the earlier
        // groups. With groups of 3 and 4, group 1 child 2 gives 2 + 3 = 5, and group 2 child 0
        // gives 0 + 3 + 4 = 7. At most three groups exist, so group 2 is the last case.
        if (groupPosition == 0) {
            position = childPosition;
        } else if (groupPosition == 1) {
            position = childPosition + groupItems.get(0).size();
        } else {
            position = childPosition + groupItems.get(0).size() + groupItems.get(1).size();
        }
        List<NewItem> newsItems = new ArrayList<>();
        newsItems.add(allItems.get(position));

        // The cached entity holds only the tapped item, so its position is 0, while the running
        // index still goes to the detail screen as a separate argument.
        entity.setPosition(0);
        entity.setLists(newsItems);
        item.setPageSource(getResources().getString(R.string.importantnews));
        // The one-item entity is handed over through the shared NewsCache rather than the intent,
        // and it is stored before the detail screen is started.
        NewsCache.getInstance().setNewsItemEntity(entity);
        ActivityUtils.startNewsDetailActivity(this, new Intent(), new Bundle(), item, getNewsType(), position);
        // Returning true marks the child click as handled.
        return true;
    }

    protected int getNewsType() {
        return 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                // The title's back button closes the screen the same way as the back key in
                // onKeyDown.
                finishActi(this, 0);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelApiRequest(cmsClient);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes through finishActi. Other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishActi(this, 0);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
