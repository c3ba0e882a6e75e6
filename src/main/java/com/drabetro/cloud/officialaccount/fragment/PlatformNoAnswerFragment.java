/*
 * requestNoAnswerList is the single loader for this list. The first load, the failed-view retry
 * and pull-down refresh reset pageNum to 1 before calling it, while load-more calls it with the
 * current page as long as hasNextPage holds. Results flow through showList into the adapter and
 * through updatePaging into pageNum and hasNextPage. Each success records the refresh time under
 * "PLATFORM_NO_ANSWER". The swipe menu passes the row position to deleteItem, and a confirmed
 * delete removes that row from qaList.
 */
package com.drabetro.cloud.officialaccount.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.officialaccount.adapter.PlatformNoAnswerAdapter;
import com.drabetro.cloud.officialaccount.entity.PlatformAskBarEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformCommon;
import com.drabetro.cloud.officialaccount.entity.PlatformQAEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.meizhou.R;
import com.drabetro.swipelistview.PullToRefreshSwipeMenuListView;
import com.drabetro.swipelistview.swipemenu.bean.SwipeMenu;
import com.drabetro.swipelistview.swipemenu.bean.SwipeMenuItem;
import com.drabetro.swipelistview.swipemenu.interfaces.OnMenuItemClickListener;
import com.drabetro.swipelistview.swipemenu.interfaces.SwipeMenuCreator;
import com.drabetro.swipelistview.refresh.listener.XListViewListener;
import com.cytero.librarys.utils.TimerUtils;
import com.cytero.librarys.utils.ToastUtils;
import com.cytero.librarys.utils.XmlUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The member's unanswered questions, with a swipe menu to delete; listRequest loads pages and
 * deleteRequest deletes.
 */
public class PlatformNoAnswerFragment extends BaseFragment implements XListViewListener {
    private PullToRefreshSwipeMenuListView listView;
    /**
     * This list is handed to the adapter at construction. onDeleteResult removes rows from it
     * directly and then notifies the adapter.
     */
    private List<PlatformQAEntity> qaList;
    private PlatformNoAnswerAdapter adapter;

    private OpenCmsClient listRequest;
    private OpenCmsClient deleteRequest;

    private int pageNum = 1;
    private int pageSize = 20;
    private long lastUpdateTime;
    /**
     * getMemberId fills this in on first use.
     */
    private String memberId;
    private LoadingView loadingView;
    private boolean hasNextPage;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_platform_no_answer;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        qaList = new ArrayList();
    }

    @Override
    protected void initView(View rootView) {
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.OnFailedClickListener() {

            @Override
            public void onFailedClick() {
                pageNum = 1;
                requestNoAnswerList();
            }

        });
        listView = (PullToRefreshSwipeMenuListView) findView(R.id.no_answer_listview);
        listView.setPullRefreshEnable(true);
        // Both pull refresh and load-more are enabled; they call back into onRefresh and
        // onLoadMore.
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
    }

    @Override
    protected void afterViewInit() {
        // Each row's swipe menu holds a single delete item, 100 dp wide, with a white 18-size
        // title on a fixed background color.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(currentActivity);
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                deleteItem.setWidth(dpToPx(100));
                deleteItem.setTitle(currentActivity.getString(R.string.delete));
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
            }
        };
        listView.setMenuCreator(creator);

        listView.setOnMenuItemClickListener(new OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // Only the row position is used, since the menu holds a single item.
                deleteItem(position);
            }
        });

        // The adapter and the first request come after menu setup, so rows are built with the menu
        // creator already attached.
        adapter = new PlatformNoAnswerAdapter(currentActivity, qaList);
        listView.setAdapter(adapter);
        requestNoAnswerList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelApiRequest(listRequest);
        cancelApiRequest(deleteRequest);
    }

    @Override
    public void onRefresh() {
        pageNum = 1;
        requestNoAnswerList();
    }

    private int dpToPx(int dp) {
        // The cast truncates the density-scaled value: 100 dp at density 1.5 gives 150 px, and at
        // 1.33 gives 133 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }

    private String getMemberId() {
        // The id is cached once it is non-null. While signed out it stays null, the account is
        // looked up again on each call, and null is sent as the member id.
        if (memberId != null)
            return memberId;
        AccountEntity entity = AccountUtils.getAccountEntity(currentActivity);
        if (entity != null) {
            memberId = entity.getMemberid();
        }
        return memberId;
    }

    @Override
    public void onLoadMore() {
        if (hasNextPage) {
            requestNoAnswerList();
        } else {
            listView.setHasMoreData(false);
        }
    }

    private void requestNoAnswerList() {
        // The loading view is hidden before each request; the callbacks show it again only for an
        // empty page 1 or a page-1 failure.
        loadingView.setVisibility(View.GONE);
        listRequest = CTMediaCloudRequest.getInstance().requestOAFaqList(null, getMemberId(), null,
                2, pageNum, pageSize, PlatformAskBarEntity.class, new CmsSubscriber<PlatformAskBarEntity>(currentActivity) {
                    @Override
                    public void onSuccess(PlatformAskBarEntity entity) {
                        finishRefresh(true);
                        // Results are shown when page 1 has entries, or for any later page, even
                        // an empty or null one; only an empty page 1 shows the no-data view. A
                        // null entity skips updatePaging, which leaves pageNum and hasNextPage
                        // unchanged.
                        if ((entity != null && entity.getData() != null && entity.getData().size() != 0)
                                || pageNum != 1) {
                            loadingView.hideLoading();
                            showList(entity);
                            if (entity != null)
                                updatePaging(entity);
                        } else {
                            loadingView.showNoData();
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        finishRefresh(false);
                        if (pageNum == 1)
                            loadingView.showLoadFailed();
                    }

                });
    }

    private void showList(PlatformAskBarEntity entity) {
        if (entity != null) {
            ArrayList<PlatformQAEntity> list = entity.getData();
            if (list != null) {
                // Page 1 clears the old rows and resets the more-data state before appending.
                if (pageNum == 1) {
                    adapter.clearItems();
                    listView.setHasMoreData(true);
                }
                adapter.appendItems(list);
            }
        }
    }

    private void updatePaging(PlatformAskBarEntity entity) {
        hasNextPage = entity.isNextpage();
        // pageNum advances after each shown page, so after page 1 the next load-more requests page
        // 2.
        pageNum++;
        if (!hasNextPage) {
            listView.setHasMoreData(false);
        }
    }

    private void finishRefresh(boolean success) {
        listView.stopRefresh();
        listView.stopLoadMore();
        if (success) {
            saveRefreshTime();
        }
    }

    private void saveRefreshTime() {
        String label = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        // The time is stored in seconds, while the label is formatted from milliseconds.
        lastUpdateTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(currentActivity).saveKey("PLATFORM_NO_ANSWER", lastUpdateTime);
        listView.setRefreshTime(label);
    }

    private void onDeleteResult(PlatformCommon data, int position) {
        // Only a response whose data equals 1 counts as success. The row at the position captured
        // when the menu was tapped is then removed.
        if (data != null && data.getData() == 1) {
            qaList.remove(position);
            adapter.notifyDataSetChanged();
            ToastUtils.show(currentActivity, currentActivity.getString(R.string.platfom_delete_success));
        } else {
            ToastUtils.show(currentActivity, currentActivity.getString(R.string.broke_delete_exception));
        }
    }

    private void deleteItem(int position) {
        // The position indexes qaList directly. The faqid is read before the request, so the
        // callback needs only the position.
        final String faqid = qaList.get(position).getFaqid();
        deleteRequest = CTMediaCloudRequest.getInstance().deleteOAFaq(getMemberId(), faqid, PlatformCommon.class,
                new CmsSubscriber<PlatformCommon>(currentActivity) {
                    @Override
                    public void onSuccess(PlatformCommon entity) {
                        onDeleteResult(entity, position);
                    }

                    @Override
                    public void onFailure(String error) {
                        ToastUtils.show(currentActivity, currentActivity.getString(R.string.broke_delete_exception));

                    }
                });
    }
}
