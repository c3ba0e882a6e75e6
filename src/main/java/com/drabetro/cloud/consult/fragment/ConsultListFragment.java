/*
 * Shows one consult area as a paged pull-to-refresh list, requesting 15 items at a time, with a
 * slide header of flash items when the area's list type is 1. The area comes from the "menuItem"
 * argument, which initData reads before the views are built. afterViewInit then wires the list and
 * starts a pull refresh. A pull-down reloads page 1 and replaces the rows, while a pull-up appends
 * nextPage if the last refresh reported more. Each response passes through onListLoaded, which
 * ends the pull states and saves the refresh time. Tapping a row or a slide opens a detail screen
 * whose page source is the area's page source, "/" and the item title.
 */
package com.drabetro.cloud.consult.fragment;

import android.content.Intent;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import app.comment.NewsCache;
import app.dao.ReadedItemDao;

import app.adapter.ConsultAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.broken.entities.NewBrokeItem;
import com.drabetro.cloud.broken.entities.NewsBrokeItemEntity;
import com.drabetro.cloud.consult.activity.ConsultTwoDetailActivity;
import com.drabetro.cloud.consult.entity.ConsultAreaItemEntity;
import com.drabetro.cloud.entities.ConsultSlideNewItem;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.entities.SlideNewsEntity;
import com.drabetro.cloud.listener.IndexListener;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.SlideNewsView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.AnimationUtil;
import com.cytero.librarys.utils.AppUtil;
import com.cytero.librarys.utils.TimerUtils;
import com.cytero.librarys.utils.ToastUtils;
import com.cytero.librarys.utils.XmlUtils;
import com.cytero.librarys.views.refresh.PullToRefreshBases;
import com.cytero.librarys.views.refresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class ConsultListFragment extends BaseFragment implements PullToRefreshBases.OnRefreshListener<ListView>, AdapterView.OnItemClickListener, IndexListener, AbsListView.OnScrollListener {

  private PullToRefreshListView refreshList;
  /**
   * Next-page flag from the latest refresh response; load-more responses do not change it.
   */
  private boolean hasNextPage;
  private SlideNewsView slideNews;
  private ConsultAdapter adapter;
  private List<NewBrokeItem> items;
  private boolean firstConsult;
  private LoadingView loadingView;
  private ConsultAreaItemEntity menuItem;
  /**
   * Seconds, not milliseconds; saved and restored under "MYCONSULT".
   */
  private long lastRefreshTime = 0;
  private ListView listView;
  private int listType;
  /**
   * Stays 0 until a page loads, then holds the page number to request next.
   */
  private int nextPage;
  private int areaId;
  /**
   * Flash items from the last refresh, in the same order as the slides built from them, so a slide
   * index selects its item here.
   */
  private List<ConsultSlideNewItem> slideItems;
  private ImageView scrollTopButton;

  public ConsultListFragment() {
    items = new ArrayList<NewBrokeItem>();
  }

  private void loadFirstPage() {
    requestList(true, 1);
  }

  private void saveRefreshTime() {
    String time = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
    // The key "MYCONSULT" is a constant, so every ConsultListFragment shares one saved refresh
    // time.
    lastRefreshTime = System.currentTimeMillis() / 1000;
    XmlUtils.getInstance(currentActivity).saveKey("MYCONSULT", lastRefreshTime);
    refreshList.setLastUpdatedLabel(time);
  }

  @Override
  protected void afterViewInit() {
    refreshList.setPullLoadEnabled(true);
    refreshList.setScrollLoadEnabled(false);// 滑动底部自动加载
    refreshList.setOnRefreshListener(this);
    refreshList.setOnScrollListener(this);
    adapter = new ConsultAdapter(currentActivity, items, true);
    listView = refreshList.getRefreshableView();
    listView.setOnItemClickListener(this);
    slideNews = new SlideNewsView(currentActivity);
    slideNews.setSingleTouchListener(this);
    // The header-count check keeps a second slide header from being added to the same list; only
    // list type 1 gets slides.
    if (listView.getHeaderViewsCount() == 0 && listType == 1) {
      slideNews.addToListHeader(listView);
    }
    listView.setAdapter(adapter);

    //自动刷新数据
    lastRefreshTime = XmlUtils.getInstance(currentActivity).getKeyLongValue("MYCONSULT", 0L);
    if (refreshList != null) {
      String lastRefreshText = TimerUtils
          .formatFreshDateTime(lastRefreshTime * 1000);
      refreshList.setLastUpdatedLabel(lastRefreshText);
    }

    // Starts a pull-down refresh after a 50 ms delay, so the first load uses the same path as a
    // user pull.
    refreshList.doPullRefreshing(true,50L);
  }

  //是否第一次话题
  protected void sendFirstConsultBroadcast(){
    // The flag defaults to true and is saved as false right after sending, so "first_consult" is
    // broadcast at most once per stored preferences.
    firstConsult = XmlUtils.getInstance(currentActivity).getKeyBooleanValue("isfirstconsult", true);
    if(firstConsult){
      Intent intent = new Intent("first_consult");
      // LocalBroadcastManager delivers the intent only to receivers inside this app.
      LocalBroadcastManager.getInstance(currentActivity).sendBroadcast(intent);
      XmlUtils.getInstance(currentActivity).saveKey("isfirstconsult", false);
    }
  }

  @Override
  protected int getLayoutId() {
    return R.layout.consult_listview;
  }

  @Override
  protected void initData(Bundle savedInstanceState) {
    // The bundle is attached by ConsultPageAdapter. Without a menuItem, listType and areaId stay
    // 0, so there is no slide header and area 0 is requested.
    menuItem = (ConsultAreaItemEntity) this.getArguments().getSerializable("menuItem");
    if (menuItem != null) {
      listType = menuItem.getList_type();
        areaId = menuItem.getAreaid();
    }
  }

  @Override
  protected void initView(View contentView) {
    loadingView = (LoadingView) findView(R.id.loading_view);
    loadingView.setFailedClickListener(new LoadingView.OnFailedClickListener() {
      @Override
      public void onFailedClick() {
        // Retry after a failed load goes through the same pull refresh as the first load.
        refreshList.doPullRefreshing(true,50L);
      }
    });
    refreshList = (PullToRefreshListView) findView(R.id.searchnews_listview);
    scrollTopButton = (ImageView) findView(R.id.consult_list_scroll_top);
    scrollTopButton.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.consult_list_scroll_top:
        listView.smoothScrollToPosition(0);
        break;
    }
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    NewBrokeItem brokeItem = null;
    // ListView positions include header views. With the slide header present, tapping position 3
    // reads adapter item 2.
    if (listView.getHeaderViewsCount() != 0) {
      brokeItem = adapter.getItem(position - listView.getHeaderViewsCount());
    } else {
      brokeItem = adapter.getItem(position);
    }
    if (AppUtil.isNetworkAvailable(currentActivity)) {
      NewItem item = new NewItem();
      item.setContentid(brokeItem.getReportid());
      // The row is marked read by its report id, while the detail screen is opened by its cid.
      ReadedItemDao.markReaded(currentActivity, view, item);
      Intent intent = new Intent(currentActivity, ConsultTwoDetailActivity.class);
      intent.putExtra("contentId", brokeItem.getCid());
      intent.putExtra("pageSource", menuItem.getPageSource()+"/" + brokeItem.getTitle());
      currentActivity.startActivity(intent);
      AnimationUtil.setActivityAnimation(currentActivity, 0);

    } else {
      ToastUtils.show(currentActivity, currentActivity.getString(R.string.nonet));
    }
  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
  }

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    // Position 0 is the first row, which is the slide header when present; the button shows once
    // the list is scrolled past it.
    if (firstVisibleItem == 0) {
      scrollTopButton.setVisibility(View.GONE);
    } else {
      scrollTopButton.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
    loadFirstPage();
  }

  @Override
  public void onIndexChanged(int curIndex) {
    // curIndex points into slideItems, which matches the slide order built in requestList.
    ConsultSlideNewItem slideItem = slideItems.get(curIndex);
    if (AppUtil.isNetworkAvailable(currentActivity)) {
      NewsItemEntity itemEntity = new NewsItemEntity();
      List<NewItem> newItems = new ArrayList<NewItem>();
      newItems.add(slideItem);
      itemEntity.setPosition(0);
      itemEntity.setLists(newItems);
      // The detail screen gets a one-item list at position 0 through NewsCache, which must be set
      // before the activity starts.
      NewsCache.getInstance().setNewsItemEntity(itemEntity);
      slideItem.setPageSource(menuItem.getPageSource()+"/" + slideItem.getTitle());
      ActivityUtils.startNewsDetailActivity(currentActivity, new Intent(),
          new Bundle(), slideItem, true);
    } else {
      ToastUtils.show(currentActivity, getResources().getString(R.string.nonet));
    }
  }

  private void requestList(final boolean isRefresh, final int page) {
    loadingView.hideLoading();

    // Asks for 15 items of the given page of this area.
    CTMediaCloudRequest.getInstance().requestConsultMainList(15,
        page, areaId, NewsBrokeItemEntity.class,
        new CmsSubscriber<NewsBrokeItemEntity>(currentActivity) {
          @Override
          public void onSuccess(NewsBrokeItemEntity entity) {
            // Runs first, so the pull indicators stop and the time is saved even when the response
            // has no content.
            onListLoaded(entity);
            sendFirstConsultBroadcast();
            // A response counts as content when either flash or data has items; otherwise the
            // no-data view is shown, even for a later page.
            if (entity != null && ((entity.getFlash() != null && entity.getFlash().size() > 0) ||
                      ((entity.getData() != null && entity.getData().size() > 0)))){
              loadingView.hideLoading();
              if (isRefresh) {
                hasNextPage = entity.isNextpage();
                if (entity.getFlash() != null) {
                  // Each flash item is copied into a NewItem with its title, site id and icon as
                  // the thumb for the slide view. The original list is kept in slideItems for
                  // taps.
                  List<NewItem> items = new ArrayList<NewItem>();
                  for (ConsultSlideNewItem consultSlideNewItem : entity.getFlash()) {
                    NewItem imgItem = new NewItem();
                    imgItem.setTitle(consultSlideNewItem.getTitle());
                    imgItem.setSiteid(consultSlideNewItem.getSiteid());
                    imgItem.setThumb(consultSlideNewItem.getIcon());
                    items.add(imgItem);
                  }
                  SlideNewsEntity slideNewsEntity = new SlideNewsEntity();
                  slideNewsEntity.setLists(items);
                  slideNews.bindSlideEntity(slideNewsEntity);
                  slideItems = entity.getFlash();
                }
                if(entity.getData() != null) {
                  // A page-1 refresh sets nextPage to 2; loading page 2 then sets it to 3.
                  nextPage = page + 1;
                  // Clearing before appending makes a refresh replace the rows rather than add to
                  // them.
                  adapter.clearItems();
                  List<NewBrokeItem> items = entity.getData();
                  adapter.appendItems(items);
                }
              } else {
                if (entity.getData() != null) {
                  nextPage = page + 1;
                  List<NewBrokeItem> items = entity.getData();
                  adapter.appendItems(items);
                }
              }
            } else {
              loadingView.showNoData();
            }
          }

          @Override
          public void onFailure(String error) {
            // null skips the setHasMoreData update, so a failure keeps the previous more-data
            // state.
            onListLoaded(null);
            loadingView.showLoadFailed();
          }
        });

  }

  /**
   * Ends both pull states and records the time even on failure. hasMoreData follows the
   * server's next-page flag; a failure leaves it as it was.
   */
  private void onListLoaded(NewsBrokeItemEntity entity) {
    refreshList.onPullDownRefreshComplete();
    refreshList.onPullUpRefreshComplete();

    if(entity != null){
      refreshList.setHasMoreData(entity.isNextpage());
    }
    saveRefreshTime();
  }

  @Override
  public void onPullUpToRefresh(final PullToRefreshBases<ListView> refreshView) {
    // nextPage above 1 means at least one page has loaded; before that, a pull-up loads the first
    // page instead.
    if (nextPage > 1) {
      if (hasNextPage) {
        requestList(false, nextPage);
      } else {
        // With no more pages, both pull states are ended, further loading is turned off and the
        // user is told the data is over.
        refreshList.onPullDownRefreshComplete();
        refreshList.onPullUpRefreshComplete();
        refreshList.setHasMoreData(false);
        ToastUtils.show(currentActivity, currentActivity.getString(R.string.dataisover));
      }
    } else {
      loadFirstPage();
    }
  }

}
