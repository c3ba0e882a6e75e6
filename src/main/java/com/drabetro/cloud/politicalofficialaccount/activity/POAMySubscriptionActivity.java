/*
 * Shows the signed-in member's subscribed accounts as a paged list with pull-to-refresh,
 * load-more, keyword search and swipe-to-unsubscribe. Every load goes through loadSubscriptions,
 * which requests page currentPage with the current keyword. Its callback appends rows into
 * entities, the list shared with the adapter and the search view, and then advances the page
 * counters. onResume, onRefresh, onSearch and the retry button set currentPage to 1 so the next
 * response replaces the list, while onLoadMore requests only while noMore is false. nextPage
 * remembers where the unfiltered list would continue, so onCancel can resume paging there after a
 * search.
 */
package com.drabetro.cloud.politicalofficialaccount.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.officialaccount.entity.PlatformCommon;
import com.drabetro.cloud.officialaccount.views.IOSSearchView;
import com.drabetro.cloud.officialaccount.views.OfficialAccountTitleView;
import com.drabetro.cloud.politicalofficialaccount.entity.POADetailEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.POAListEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.meizhou.R;
import com.drabetro.swipelistview.PullToRefreshSwipeMenuListView;
import com.drabetro.swipelistview.swipemenu.interfaces.OnMenuItemClickListener;
import com.drabetro.swipelistview.swipemenu.interfaces.SwipeMenuCreator;
import com.drabetro.swipelistview.swipemenu.bean.SwipeMenu;
import com.drabetro.swipelistview.swipemenu.bean.SwipeMenuItem;
import com.drabetro.swipelistview.refresh.listener.XListViewListener;
import com.cytero.librarys.utils.AnimationUtil;
import com.cytero.librarys.utils.TimerUtils;
import com.cytero.librarys.utils.ToastUtils;
import com.cytero.librarys.utils.XmlUtils;

import app.track.PageTrackManager;
import poa.adapter.PlatformSubscribeAdapter;

import java.util.ArrayList;
import java.util.List;

public class POAMySubscriptionActivity extends BaseFragmentActivity implements
		XListViewListener, AdapterView.OnItemClickListener, IOSSearchView.SearchViewListener {
	private PullToRefreshSwipeMenuListView listView;
	private LoadingView loadingView;
	private OfficialAccountTitleView titleView;
	private PlatformSubscribeAdapter adapter;
	private IOSSearchView searchView;
	/**
	 * Seconds of the last successful load, persisted under the PLATFORM_MY_SUBSCRIPTION key and
	 * shown as the pull header's refresh time.
	 */
	private long lastRefreshTime;
	/**
	 * Page the next request asks for, counted from 1; when it is 1, appendData clears the list
	 * before adding rows.
	 */
	private int currentPage = 1;
	private int pageSize = 20;
	/**
	 * Page the unfiltered list would load next; onCancel copies it back into currentPage, so
	 * leaving a search continues the plain list where it stopped, not where the search stopped.
	 */
	private int nextPage = 1;
	/**
	 * Set once the server reports no next page; while it is true, onLoadMore sends no request.
	 */
	private boolean noMore;
	/**
	 * Search filter sent with every request; null or empty means the unfiltered list.
	 */
	private String keyword;
	private OpenCmsClient request;
	/**
	 * Owned by this activity and handed by reference to the adapter and, through
	 * setListAndAdapter, to the search view, so it is only changed in place.
	 */
	private List<POADetailEntity> entities;

	@Override
	protected int getLayoutId() {
		return R.layout.aty_my_subscription;
	}

	@Override
	protected void initData(Bundle paramBundle) {
		entities = new ArrayList<>();
	}

	@Override
	protected void initView() {
		titleView = findView(R.id.title_layout);
		titleView.setHeadTitle(getResources().getString(R.string.my_subscribtion));
		listView = findView(R.id.listView);
		adapter = new PlatformSubscribeAdapter(this, entities);
		listView.setAdapter(adapter);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setFastScrollEnabled(false);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
		// --search
		searchView = findView(R.id.search_view);
		searchView.setListAndAdapter(listView, adapter);
		searchView.setSearchViewListener(this);

		loadingView = findView(R.id.loading_view);
		loadingView.setLoadingViewBackgroundColor(getResources().getColor(R.color.color_ffffff));
		loadingView.setFailedClickListener(new LoadingView.RetryListener() {
			@Override
			public void onRetry() {
				// Retry restarts from page 1, so the response replaces whatever rows are already
				// shown.
				currentPage = 1;
				loadSubscriptions();
			}
		});
	}

	@Override
	protected void afterViewInit() {
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem attentionItem = new SwipeMenuItem(POAMySubscriptionActivity.this);
				attentionItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
				// Converts dp to pixels for the device density; at density 2.0 the 120 dp button
				// is 240 px wide.
				attentionItem.setWidth(dpToPx(120));
				attentionItem.setTitle(getString(R.string.attention_cancel));
				attentionItem.setTitleSize(18);
				attentionItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(attentionItem);
			}
		};
		listView.setMenuCreator(creator);
		listView.setOnMenuItemClickListener(new OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				// The menu holds a single item, so index is not checked and every click
				// unsubscribes the swiped row.
				cancelSubscription(position);
			}
		});
		// The value is stored in seconds (see updateRefreshTime), hence the multiplication by 1000
		// before formatting; 0 comes back when nothing was saved yet.
		lastRefreshTime = XmlUtils.getInstance(this).getKeyLongValue("PLATFORM_MY_SUBSCRIPTION", 0);
		String time = TimerUtils.formatFreshDateTime(lastRefreshTime * 1000);
		listView.setRefreshTime(time);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}
	}

	private int dpToPx(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 取消数据请求
		cancelApiRequest(request);
	}

	@Override
	public void onStartSearch() {

	}

	@Override
	public void onLoadMore() {
		// After the last page has arrived, only the footer is told there is no more data and no
		// request is sent.
		if (!noMore) {
			loadSubscriptions();
		} else {
			// 没有更多了
			listView.setHasMoreData(false);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List positions run one ahead of entities, so position 1 maps to entities index 0; a
		// blacklisted account only shows a toast and does not open the detail page.
		if (entities.get(position - 1).getIsblack() == 1) {
			com.cytero.librarys.utils.ToastUtils.show(this, getResources().getString(R.string.poa_isblack));
		} else {
			Intent intent = new Intent(this, POADetailActivity.class);
			intent.putExtra("accountid", entities.get(position - 1).getAccountId());
			startActivity(intent);
			AnimationUtil.setActivityAnimation(this, 0);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each return to this screen reloads from page 1 and resets nextPage, discarding the
		// current rows.
		currentPage = 1;
		nextPage = 1;
		entities.clear();
		adapter.notifyDataSetChanged();
		loadingView.showLoading();
		loadSubscriptions();
	}

	@Override
	public void onSearch(String keyword) {
		this.keyword = keyword;
		// A still-running request for the previous keyword is cancelled first, so its rows are not
		// appended to the new results.
		cancelApiRequest(request);
		currentPage = 1;
		loadSubscriptions();
	}

	@Override
	public void onCancel() {
		// The loading overlay is hidden only when the search view's getPreList has rows;
		// currentPage then goes back to nextPage so paging continues the unfiltered list.
		if (searchView.getPreList().size() > 0) {
			loadingView.hideLoading();
		}
		keyword = "";
		currentPage = nextPage;
	}

	@Override
	public void onRefresh() {
		currentPage = 1;
		// Pull-to-refresh also drops any search keyword, so it reloads the full list from page 1.
		keyword = "";
		loadingView.showLoading();
		loadSubscriptions();
	}

	private void loadSubscriptions() {
		// The returned client is kept in request so onDestroy and onSearch can cancel it; only the
		// latest call is tracked.
		request = CTMediaCloudRequest.getInstance().requestPOAMySubscribe(AccountUtils.getMemberId(this), currentPage,
				pageSize, keyword, POAListEntity.class, new CmsSubscriber<POAListEntity>(this) {
					@Override
					public void onSuccess(POAListEntity entity) {
						// Stops both the refresh and load-more indicators whatever the payload,
						// and records the refresh time because the call succeeded.
						finishLoading(true);
						if (entity != null && entity.getData()!=null && entity.getData().size() > 0) {
							loadingView.hideLoading();
							PageTrackManager.getInstance().trackEvent(POAMySubscriptionActivity.this, "search", keyword, "10001", "", "", 700, null);
							// appendData runs before prepareNextPage so it still sees the page
							// just loaded; for page 1 it clears the old rows, and only afterwards
							// does currentPage move to 2.
							appendData(entity);
							prepareNextPage(entity);
						} else if (currentPage == 1) {
							loadingView.showNoData();
						} else {
							listView.setHasMoreData(false);
						}
					}

					@Override
					public void onFailure(String msg) {
						finishLoading(false);
						// The full-screen failed state is shown even for a load-more request, and
						// its retry restarts from page 1.
						loadingView.showLoadFailed();
					}
				});
	}

	private void finishLoading(boolean success) {
		listView.stopRefresh();
		listView.stopLoadMore();
		if (success) {
			updateRefreshTime();
		}
	}

	private void prepareNextPage(POAListEntity entity) {
		if (entity.isNextpage()) {
			// The counters advance only when the server reports another page, and nextPage only
			// outside a search. Otherwise the same page number is kept.
			if (keyword == null || keyword.length() == 0) {
				nextPage = currentPage + 1;
			}
			currentPage++;
		}
	}

	private void appendData(POAListEntity entity) {
		List<POADetailEntity> data = entity.getData();
		if (data != null) {
			if (currentPage == 1) {
				entities.clear();
				listView.setHasMoreData(true);
			}
			entities.addAll(data);
			adapter.notifyDataSetChanged();
			noMore = false;
		}
		// Checked even when data is null, so a response without a next page always ends paging; a
		// later page-1 load turns the footer back on.
		if (!entity.isNextpage()) {
			noMore = true;
			listView.setHasMoreData(false);
		}
	}

	private void updateRefreshTime() {
		String freshTime = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
		// Saved in seconds, matching the read in afterViewInit.
		lastRefreshTime = System.currentTimeMillis() / 1000;
		XmlUtils.getInstance(this).saveKey("PLATFORM_MY_SUBSCRIPTION", lastRefreshTime);
		listView.setRefreshTime(freshTime);
	}

	private void cancelSubscription(final int position) {//取消关注
		// position is captured so removeEntry can drop the same row once the server answers.
		POADetailEntity entity = entities.get(position);
		CTMediaCloudRequest.getInstance().unsubscribePOA(AccountUtils.getMemberId(this),
				entity.getAccountId(), PlatformCommon.class, new CmsSubscriber<PlatformCommon>(this) {
					@Override
					public void onSuccess(PlatformCommon data) {
						removeEntry(data, position);
					}

					@Override
					public void onFailure(String msg) {
						showToast(R.string.attention_cancel_fail);
					}
				});
	}

	private void removeEntry(PlatformCommon data, int position) {
		// The server reports success as data 1; any other value keeps the row and shows the
		// failure toast.
		if (data.getData() == 1) {
			entities.remove(position);
			adapter.notifyDataSetChanged();
			showToast(R.string.attention_cancel_success);
		} else {
			showToast(R.string.attention_cancel_fail);
		}
	}
}
