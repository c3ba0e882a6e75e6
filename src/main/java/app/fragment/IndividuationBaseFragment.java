/*
 * Shows a personalised menu page made of sections and a slide banner. On start it reads a cached
 * IndividuationEntity on an io thread. If a cache exists it is shown at once, and a pull refresh
 * runs when it is stale; otherwise the page is fetched from the server. A server response replaces
 * the sections and the banner, saves the cache, and, when it names a category, starts paging that
 * category's news as extra sections. Subclasses own the list widgets through the abstract section
 * methods. menuId and cacheKey, set in initData, key both the cache and the stored refresh time.
 */
package app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.IndividuationEntity;
import com.drabetro.cloud.entities.IndividuationListEntity;
import com.drabetro.cloud.entities.IndividuationService;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.entities.PersonalMenuEntity;
import com.drabetro.cloud.listener.IndexListener;
import com.drabetro.cloud.officialaccount.activity.PublicPlatformDetailActivity;
import com.drabetro.cloud.officialaccount.entity.PlatformCommon;
import com.drabetro.cloud.officialaccount.entity.PlatformDetailEntity;
import com.drabetro.cloud.views.BaseSlideNewsView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.AnimationUtil;
import com.cytero.librarys.utils.AppUtil;
import com.cytero.librarys.utils.LocationUtils;
import com.cytero.librarys.utils.TimerUtils;
import com.cytero.librarys.utils.ToastUtils;
import com.cytero.librarys.utils.XmlUtils;
import com.cytero.librarys.views.refresh.PullToRefreshBases;

import app.comment.NewsJumper;
import app.dao.ReadedItemDao;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * 个人定制base fragment
 */
public abstract class IndividuationBaseFragment<T extends View> extends BaseFragment implements IndexListener {
    protected int listId = 0;
    protected PullToRefreshBases<T> refreshView;
    protected BaseSlideNewsView slideView;
    /**
     * Seconds since the epoch of the last successful full fetch, persisted per menuId; 0 means
     * never, which forces a refresh in reloadData.
     */
    private long lastRefreshTime = 0;
    private String menuId;
    /**
     * Last data shown, from cache or server; onFailure only shows the no-data view while this is
     * still null.
     */
    private IndividuationEntity entity;
    protected PersonalMenuEntity.CategoryComponent categoryComponent;
    /**
     * Next category page to request; requestData resets it to 1 and appendNewsList increments it
     * after each page.
     */
    protected int pageIndex = 1;
    /**
     * Built in initData as "individuation_entity_" plus menuId, so each menu caches separately.
     */
    private String cacheKey;
    protected MenuChildEntity menuEntity;
    private LoadingView loadingView;

    @Override
    protected void afterViewInit() {
        // Retry uses tip 1, so the full-screen loading view is shown during the request.
        loadingView.setFailedClickListener(new LoadingView.RetryListener() {
            @Override
            public void onRetry() {
                requestData(1);
            }
        });
        // The cache read runs on the io scheduler and the result arrives on the main thread; the
        // later subscribeOn(mainThread) makes doOnSubscribe show the loading view on the main
        // thread.
        Observable.create(new Observable.OnSubscribe<IndividuationEntity>() {
            @Override
            public void call(Subscriber<? super IndividuationEntity> subscriber) {
                subscriber.onNext(loadCachedEntity());
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        loadingView.showLoading();
                    }
                }).subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<IndividuationEntity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed cache read is handled like an empty cache, which leads to a
                        // network request.
                        onDataLoaded(null);
                    }

                    @Override
                    public void onNext(IndividuationEntity cachedEntity) {
                        onDataLoaded(cachedEntity);
                    }
                });
        // The stored value is in seconds, so it is multiplied by 1000 before being formatted as a
        // label.
        lastRefreshTime = XmlUtils.getInstance(currentActivity).getKeyLongValue(menuId, 0);
        if (refreshView != null) {
            String label = TimerUtils.formatFreshDateTime(lastRefreshTime * 1000);
            refreshView.setLastUpdatedLabel(label);
        }
    }

    private void onDataLoaded(IndividuationEntity cachedEntity){
        // Hiding first matters, because requestData returns early while the loading view still
        // reports loading.
        loadingView.hideLoading();
        if (cachedEntity == null){
            // With no cache, page 1 is requested with the loading view shown.
            requestData(1);
        } else {
            this.entity = cachedEntity;
            showLists(cachedEntity.getLists());
            slideView.bindSlideEntity(cachedEntity.getSlide());
            // With cached data shown, reloadData only pulls to refresh if the data is older than
            // five minutes.
            reloadData();
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getArguments() != null) {
            menuEntity = (MenuChildEntity) getArguments().getSerializable("entity");
        }
        if (menuEntity != null) {
            menuId = String.valueOf(menuEntity.getMenuid());
            listId = menuEntity.getListid();
        }
        // If no menu entity was passed, menuId is null and the key ends in "null".
        cacheKey = "individuation_entity_" + menuId;
    }

    @Override
    protected void initView(View view) {
        loadingView = (LoadingView) findView(R.id.loading_view);
        // T is the subclass's refreshable view type; pull-up loading stays off until
        // appendNewsList sees a next page.
        refreshView = (PullToRefreshBases<T>) findView(R.id.individuation_pull_refreshview);
        refreshView.setPullLoadEnabled(false);
        refreshView.setScrollLoadEnabled(false);
        refreshView.setOnRefreshListener(new RefreshListener());
        // The subclass supplies the banner, and taps on it come back through onIndexChanged.
        slideView = createSlideView();
        slideView.setSingleTouchListener(this);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Both pull directions are completed; only a successful full fetch passes true to record a new
     * refresh time.
     */
    private void finishRefresh(boolean refreshTime) {
        refreshView.onPullDownRefreshComplete();
        refreshView.onPullUpRefreshComplete();
        if (refreshTime) {
            updateRefreshTime();
        }
    }

    /**
     * tip 1 shows the full loading view, and any other value (pull-down passes 2) hides it so that
     * only the pull header shows progress. pageIndex is reset because a full reload restarts
     * category paging.
     */
    private void requestData(final int tip) {
        if (loadingView.isLoading()) return;
        pageIndex = 1;
        if (tip == 1) {
            loadingView.showLoading();
        } else {
            loadingView.setVisibility(View.GONE);
        }
        CTMediaCloudRequest.getInstance().requestIndividuationData(menuId,
                AccountUtils.getMemberId(currentActivity),
                LocationUtils.getInstance().getAreas(), IndividuationEntity.class,
                new CmsSubscriber<IndividuationEntity>(currentActivity) {
                    @Override
                    public void onSuccess(IndividuationEntity cachedEntity) {
                        // The refresh time is updated even when the body is null.
                        finishRefresh(true);
                        if (cachedEntity == null){
                            loadingView.showNoData();

                        } else {
                            entity = cachedEntity;
                            loadingView.hideLoading();
                            showLists(cachedEntity.getLists());
                            slideView.bindSlideEntity(cachedEntity.getSlide());
                            // Category paging only starts when the component has a non-empty
                            // menu_id.
                            if (cachedEntity.getCategory_component() != null && !TextUtils.isEmpty(cachedEntity.getCategory_component().getMenu_id())) {
                                categoryComponent = cachedEntity.getCategory_component();
                                requestCategory();
                            }
                            // The cache is written after the data is displayed, on its own
                            // background thread.
                            saveEntityCache(cachedEntity);
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        finishRefresh(false);
                        // Data already on screen stays visible after a failed refresh.
                        if (entity == null) {
                            loadingView.showNoData();
                        }
                    }
                });

    }

    /**
     * 请求栏目列表数据
     */
    private void requestCategory() {
        // The current pageIndex is the page requested; appendNewsList advances it.
        if (loadingView.isLoading()) {
            return;
        }
        if (categoryComponent == null) return;
        CTMediaCloudRequest.getInstance().requestCategoryContent(categoryComponent.getMenu_id(),
                pageIndex, NewsItemEntity.class,
                new CmsSubscriber<NewsItemEntity>(currentActivity) {
                    @Override
                    public void onSuccess(NewsItemEntity item) {
                        // Clears the loading flag so that later requests are not stopped by the
                        // isLoading guards.
                        loadingView.setIsLoading(false);
                        finishRefresh(false);
                        appendNewsList(item);

                    }

                    @Override
                    public void onFailure(String msg) {
                        loadingView.setIsLoading(false);
                        finishRefresh(false);
                    }
                });
    }

    /**
     * Wraps one page in a single section. Only page 1 gets the category title, so later pages
     * carry on under that heading. For example, page 1 with nextpage true adds a titled section,
     * enables pull-up and moves pageIndex to 2. categoryComponent must be set when page 1 arrives.
     */
    protected void appendNewsList(NewsItemEntity item) {
        if (item == null) return;
        if (!item.isNextpage()) {
            refreshView.setPullLoadEnabled(false);
        } else {
            refreshView.setPullLoadEnabled(true);
        }

        IndividuationListEntity listEntity = new IndividuationListEntity();
        listEntity.setLists(item.getLists());
        if (pageIndex == 1) {
            listEntity.setTitle(categoryComponent.getPart_name());
        }
        listEntity.setHideGapLine(true);
        List<IndividuationListEntity> listEntities = new ArrayList<>();
        listEntities.add(listEntity);
        addSections(listEntities);
        pageIndex++;
    }


    @Override
    public void reloadData() {
        super.reloadData();
        if (refreshView != null) {
            long curTime = System.currentTimeMillis() / 1000;
            // The refresh fires when more than 300 seconds have passed: 301 seconds after the last
            // refresh it fires, at exactly 300 it does not.
            if (curTime - lastRefreshTime > 5 * 60 || lastRefreshTime == 0) {
                refreshView.doPullRefreshing(true, 50);
            }
        }
    }

    //轮播图点击监听
    @Override
    public void onIndexChanged(int index) {
        // Banner taps index into the banner's own list, so isService is false and no list is
        // passed.
        openNewsDetail(false, null, index);
    }

    /**
     * Finds the tapped item by section and child position through the subclass; templateId chooses
     * how it is opened, and ids other than 1, 2 and 3 are ignored.
     */
    public void onChildClick(int templateId, View view, int section, int childPosition, boolean isSubscribe) {
        if (getSections() == null || getSection(section) == null){
            return;
        }
        List<NewItem> newsLists = null;
        switch (templateId) {
            case 2:
                //图片
                newsLists = getSection(section).getLists();
                if (newsLists == null) return;
                // The item is marked as read before its detail page opens.
                ReadedItemDao.markReaded(
                        currentActivity, view, newsLists.get(childPosition));
                openNewsDetail(true, newsLists, childPosition);
                break;
            case 1:
                //应用
                List<IndividuationService> serviceList = getSection(section).getService();
                if (serviceList == null) return;
                openService(serviceList.get(childPosition));
                break;
            case 3:
                //媒体号
                List<PlatformDetailEntity> accountList = getSection(section).getCtmedia();
                if (accountList == null) return;
                // isSubscribe is true for a tap on the subscribe control, which follows the
                // account in place instead of opening its page.
                if (isSubscribe) {
                    subscribePlatform(accountList.get(childPosition), view);
                } else {
                    openPlatformDetail(accountList.get(childPosition));
                }
                break;
            default:
                break;
        }
    }


    /**
     * A null result means no sections are shown; onChildClick then does nothing.
     */
    protected abstract List<IndividuationListEntity> getSections();

    /**
     * Converts a service entry into a NewItem for NewsJumper, turning empty or null title, url and
     * content id into "" and tagging the page source "Individuation".
     */
    private void openService(IndividuationService service) {
        if (service == null) return;
        NewItem newItem = new NewItem();
        newItem.setTitle(!TextUtils.isEmpty(service.getName()) ? service.getName() : "");
        newItem.setSuspensiontype(service.getSuspensiontype() + "");
        newItem.setAppid(service.getAppid());
        newItem.setUrl(!TextUtils.isEmpty(service.getUrl()) ? service.getUrl() : "");
        newItem.setContentid(!TextUtils.isEmpty(service.getContentId()) ? service.getContentId() : "");
        newItem.setType(service.getType());
        newItem.setPageSource("Individuation");
        newItem.from = service.getFrom();
        newItem.original_id = service.getOriginal_id();
        newItem.path = service.getPath();
        NewsJumper.openNewsItem(currentActivity, newItem, false);
    }

    private IndividuationEntity loadCachedEntity() {
        return (IndividuationEntity) AppUtil.loadDataFromLocate(currentActivity, cacheKey);
    }

    /**
     * Each call starts a new HandlerThread; its one message writes the cache and then quits the
     * looper, so the thread ends after that write.
     */
    private void saveEntityCache(final IndividuationEntity entity) {
        HandlerThread handlerThread = new HandlerThread("save_individuation");
        handlerThread.start();
        Handler threadHandler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                AppUtil.saveDataToLocate(
                        currentActivity, cacheKey, entity);
                handlerThread.quit();
            }
        };
        threadHandler.sendEmptyMessage(0);
    }

    /**
     * Needs a network connection and shows a toast without one. When isService is true, index
     * selects from the given list; otherwise it selects from a copy of the banner's current list.
     * The chosen item gets the parent menu id as its root menu before the detail activity starts
     * with the whole list.
     */
    protected void openNewsDetail(boolean isService, List<NewItem> serviceList, int index) {
        if (AppUtil.isNetworkAvailable(currentActivity)) {
            if (serviceList == null) {
                serviceList = new ArrayList<>();
            }
            List<NewItem> slideList = new ArrayList<>();
            if (slideView != null && slideView.getSlideEntity() != null && slideView.getSlideEntity().getLists() != null) {
                slideList.addAll(slideView.getSlideEntity().getLists());
            }
            NewItem newItem = isService ? serviceList.get(index) : slideList.get(index);
            newItem.setRootMenuId(menuEntity.getParentid());
            List<NewItem> list = isService ? serviceList : slideList;
            ActivityUtils.startNewsDetailActivity(currentActivity, index, list);

        } else {
            ToastUtils.show(currentActivity, getString(R.string.nonet));
        }
    }

    /**
     * Pull-down reloads the whole page without the full-screen loader; pull-up fetches the next
     * category page.
     */
    private class RefreshListener implements PullToRefreshBases.PullToRefreshListener<T> {

        @Override
        public void onPullDownToRefresh(PullToRefreshBases<T> refreshView) {
            requestData(2);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBases<T> refreshView) {
            requestCategory();
        }
    }

    /**
     * The label is formatted from milliseconds, while the stored value is in seconds, matching
     * afterViewInit.
     */
    private void updateRefreshTime() {
        String formatDateTime = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        lastRefreshTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(currentActivity).saveKey(menuId, lastRefreshTime);
        refreshView.setLastUpdatedLabel(formatDateTime);
    }


    /**
     * Replaces the displayed sections with the top-level lists of a fetched or cached entity.
     */
    protected abstract void showLists(List<IndividuationListEntity> lists);


    /**
     * Appends sections after the existing ones; used for each category page.
     */
    protected abstract void addSections(List<IndividuationListEntity> entities);

    /**
     * May return null, which onChildClick checks for.
     */
    protected abstract IndividuationListEntity getSection(int section);

    /**
     * Called once from initView to build the banner.
     */
    protected abstract BaseSlideNewsView createSlideView();

    private void openPlatformDetail(PlatformDetailEntity platform) {
        Intent intent = new Intent(currentActivity, PublicPlatformDetailActivity.class);
        // The detail activity receives the account id under the key "accountid".
        intent.putExtra("accountid", platform.getAccountId());
        startActivity(intent);
        AnimationUtil.setActivityAnimation(currentActivity, 0);
    }

    /**
     * A returned data value of 1 shows the success toast; any other value shows the
     * already-followed message. The tapped view is hidden after any successful response, and stays
     * visible on failure.
     */
    private void subscribePlatform(PlatformDetailEntity platform, final View view) {
        CTMediaCloudRequest.getInstance().subscribeOA(
                AccountUtils.getMemberId(currentActivity),
                platform.getAccountId(), PlatformCommon.class,
                new CmsSubscriber<PlatformCommon>(currentActivity) {
                    @Override
                    public void onSuccess(PlatformCommon platformCommon) {
                        if (platformCommon.getData() == 1) {
                            showToast(R.string.attention_success);
                        } else {
                            showToast(R.string.attentioned_label);
                        }
                        view.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(String msg) {
                        showToast(R.string.attention_fail);
                    }
                });
    }
}
