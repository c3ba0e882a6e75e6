/*
 * Base fragment for a personalised menu page: list sections and a slide view, with an optional
 * category component whose news is paged in beneath them. On start it reads a cached result for
 * the menu and shows it, then reloadData refreshes it from the network if the stored refresh time
 * is stale; with no cache or a read error it goes straight to the network. A network success
 * replaces the sections, saves the cache and the refresh time, and starts category paging.
 * Subclasses own the section storage and the slide view through the abstract methods, and item
 * taps come back through handleItemAction.
 */
package com.drabetro.cloud.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import app.common.util.link.LinkOpener;
import app.dao.ReadedItemDao;
import app.common.util.service.ServiceLauncher;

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

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public abstract class BaseIndividuationFragment<T extends View> extends BaseFragment implements IndexListener {
    private String menuId;
    protected MenuChildEntity menu;
    private IndividuationEntity data;
    private LoadingView loadingView;
    protected PullToRefreshBases<T> refreshView;
    protected PersonalMenuEntity.CategoryComponent categoryComponent;
    protected BaseSlideNewsView slideView;
    /**
     * Next category page to request; loadData resets it to 1 and appendNews advances it after each
     * appended page.
     */
    protected int page = 1;
    /**
     * Key of the serialized IndividuationEntity, built once in initData from the menu id.
     */
    private String cacheKey;
    /**
     * Epoch seconds of the last successful page load, also stored under the menu id key so it
     * survives restarts.
     */
    private long lastRefreshTime = 0;

    @Override
    protected void afterViewInit() {
        loadingView.setFailedClickListener(new LoadingView.OnFailedClickListener() {
            @Override
            public void onFailedClick() {
                // Retry after a failure shows the full loading view again.
                loadData(1);
            }
        });
        // The cached entity is passed on to onDataLoaded; any exception from loadCache reaches
        // onError, which calls onDataLoaded with null and so falls back to a network load.
        Observable.a(new Observable.OnSubscribe<IndividuationEntity>() {
            @Override
            public void call(Subscriber<? super IndividuationEntity> subscriber) {
                // Only onNext is emitted, so onCompleted never runs; errors thrown by loadCache
                // reach onError, which falls back to a network load.
                subscriber.onNext(loadCache());
            }
        }).b(Schedulers.d()).a(AndroidSchedulers.mainThread()).a(new Action0() {
            @Override
            public void call() {
                loadingView.showLoading();
            }
        }).b(AndroidSchedulers.mainThread()).a(new Subscriber<IndividuationEntity>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                onDataLoaded(null);
            }

            @Override
            public void onNext(IndividuationEntity data) {
                onDataLoaded(data);
            }
        });

        // The stored value is in seconds, while formatFreshDateTime takes milliseconds, so it is
        // multiplied by 1000 for the label.
        lastRefreshTime = XmlUtils.getInstance(currentActivity).getKeyLongValue(menuId, 0L);
        if (refreshView != null) {
            String time = TimerUtils.formatFreshDateTime(lastRefreshTime * 1000);
            refreshView.setLastUpdatedLabel(time);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getArguments() != null) {
            menu = (MenuChildEntity) getArguments().getSerializable("entity");
        }
        if (menu != null) {
            menuId = String.valueOf(menu.getMenuid());
            menu.getListid();
        }
        // If menu is absent, menuId stays null and the key still ends in the string form of null.
        cacheKey = "individuation_entity_" + menuId;
    }

    @Override
    protected void initView(View view) {
        loadingView = (LoadingView) findView(R.id.loading_view);
        refreshView = (PullToRefreshBases<T>) findView(R.id.individuation_pull_refreshview);
        // Pull-up starts off; appendNews turns it on only when the category reports a further
        // page.
        refreshView.setPullLoadEnabled(false);
        refreshView.setScrollLoadEnabled(false);
        refreshView.setOnRefreshListener(new RefreshHandler());
        slideView = createSlideView();
        // Slide taps come back through onIndexChanged with the tapped position.
        slideView.setSingleTouchListener(this);
    }

    @Override
    public void reloadData() {
        super.reloadData();
        if (refreshView != null) {
            long currentTimeMillis = System.currentTimeMillis();
            long now = currentTimeMillis / 1000;
            // refresh again when the last refresh is over five minutes old
            if (now - lastRefreshTime > 300L || lastRefreshTime == 0) {
                refreshView.doPullRefreshing(true, 50);
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

    // refreshType 1 shows the loading view, any other value hides it
    private void loadData(int refreshType) {
        // The loading view's flag is also the busy flag, so a page load or category load already
        // in progress blocks a new page load.
        if (loadingView.isLoading()) return;
        // A full reload restarts category paging from its first page.
        page = 1;
        if (refreshType == 1) loadingView.showLoading();
        else loadingView.setVisibility(View.GONE);
        CTMediaCloudRequest.getInstance().requestIndividuationData(
                menuId, AccountUtils.getMemberId(currentActivity),
                LocationUtils.getInstance().getAreas(), IndividuationEntity.class,
                new CmsSubscriber<IndividuationEntity>(currentActivity) {

                    @Override
                    public void onSuccess(IndividuationEntity individuationEntity) {
                        // Successful completion stores a new refresh time even when the body is
                        // null.
                        finishRefresh(true);
                        if (individuationEntity == null) {
                            loadingView.showLoadFailed();
                            return;
                        }
                        data = individuationEntity;
                        loadingView.hideLoading();
                        setSections(individuationEntity.getLists());
                        slideView.setSlideData(individuationEntity.getSlide());
                        // Category paging starts only when the response names a non-empty category
                        // menu id; otherwise the previous categoryComponent is kept.
                        if (individuationEntity.getCategory_component() != null && !TextUtils.isEmpty(individuationEntity.getCategory_component().getMenu_id())) {
                            categoryComponent = individuationEntity.getCategory_component();
                            loadCategory();
                        }
                        saveCache(individuationEntity);
                    }

                    @Override
                    public void onFailure(String message) {
                        finishRefresh(false);
                        // When earlier content, cached or loaded, is on screen it stays and only
                        // the pull state ends.
                        if (data == null) {
                            loadingView.showLoadFailed();
                        }
                    }
                });
    }

    /**
     * Both pull directions are completed because either may have started the request; only
     * loadData's success passes true and updates the stored time.
     */
    private void finishRefresh(boolean success) {
        refreshView.onPullDownRefreshComplete();
        refreshView.onPullUpRefreshComplete();
        if (success) saveRefreshTime();
    }

    private void saveRefreshTime() {
        String freshDateTime = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        lastRefreshTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(currentActivity).saveKey(menuId, lastRefreshTime);
        refreshView.setLastUpdatedLabel(freshDateTime);
    }

    @Override
    public void onIndexChanged(int position) {
        openNewsDetail(false, null, position);
    }

    private class RefreshHandler implements PullToRefreshBases.OnRefreshListener<T> {

        @Override
        public void onPullUpToRefresh(PullToRefreshBases<T> refreshView) {
            loadCategory();
        }

        @Override
        public void onPullDownToRefresh(PullToRefreshBases<T> refreshView) {
            loadData(2);
        }
    }

    /**
     * Used by the cache path only: a null entity turns into a network load, and a cached one is
     * shown before reloadData decides whether it is stale. The cache path does not restore
     * categoryComponent, so category paging waits for a network success.
     */
    private void onDataLoaded(IndividuationEntity entity) {
        loadingView.hideLoading();
        if (entity == null) {
            loadData(1);
            return;
        }
        data = entity;
        setSections(entity.getLists());
        slideView.setSlideData(entity.getSlide());
        reloadData();
    }

    private IndividuationEntity loadCache() {
        return (IndividuationEntity) AppUtil.loadDataFromLocate(currentActivity, cacheKey);
    }

    private void saveCache(final IndividuationEntity entity) {
        // Each save starts its own thread, posts one message to do the write off the main thread,
        // and quits the thread once the write returns.
        final HandlerThread thread = new HandlerThread("save_individuation");
        thread.start();
        new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                AppUtil.saveDataToLocate(currentActivity, cacheKey, entity);
                thread.quit();
            }
        }.sendEmptyMessage(0);
    }

    private void openPlatformDetail(PlatformDetailEntity detailEntity) {
        Intent intent = new Intent(currentActivity, PublicPlatformDetailActivity.class);
        intent.putExtra("accountid", detailEntity.getAccountId());
        startActivity(intent);
        AnimationUtil.setActivityAnimation(currentActivity, 0);
    }

    /**
     * type 1 opens a service, 2 marks a news item read and opens it among its section's list, 3
     * follows or opens an official account; other types and missing sections or lists are ignored.
     * parentPosition picks the section through getSection and position picks the entry inside it.
     */
    public void handleItemAction(int type, View contentView, int parentPosition, int position, boolean addFriend) {
        if (getSections() == null || getSection(parentPosition) == null) return;
        switch (type) {
            case 1:
                List<IndividuationService> service = getSection(parentPosition).getService();
                if (service == null) return;
                handleService(service.get(position));
                break;
            case 2:
                List<NewItem> newsLink = getSection(parentPosition).getLists();
                if (newsLink == null) return;
                ReadedItemDao.markReaded(currentActivity, contentView, newsLink.get(position));
                openNewsDetail(true, newsLink, position);
                break;
            case 3:
                List<PlatformDetailEntity> pl = getSection(parentPosition).getCtmedia();
                if (pl == null) return;
                if (addFriend) {
                    subscribeAccount(pl.get(position), contentView);
                } else {
                    openPlatformDetail(pl.get(position));
                }
                break;
        }
    }


    private void subscribeAccount(PlatformDetailEntity detailEntity, final View view) {
        CTMediaCloudRequest.getInstance().subscribeOA(
                AccountUtils.getMemberId(currentActivity), detailEntity.getAccountId(), PlatformCommon.class,
                new CmsSubscriber<PlatformCommon>(currentActivity) {
                    @Override
                    public void onSuccess(PlatformCommon data) {
                        // A value of 1 gives the success toast and anything else the
                        // already-followed toast; the follow view is hidden in both cases.
                        if (data.getData() == 1) {
                            showToast(R.string.attention_success);
                        } else {
                            showToast(R.string.attentioned_label);
                        }
                        view.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(String message) {
                        showToast(R.string.attention_fail);
                    }
                });
    }

    /**
     * fromArray true opens position within clickListItems, and false opens it within the slide
     * view's list, as onIndexChanged does. The chosen item is tagged with the menu's parent id
     * before the detail activity starts; without a network only a toast is shown.
     */
    protected void openNewsDetail(boolean fromArray, List<NewItem> clickListItems, int position) {

        if (AppUtil.isNetworkAvailable(currentActivity)) {
            List<NewItem> listNews = clickListItems == null ? new ArrayList<NewItem>() : clickListItems;
            List<NewItem> slideNews = new ArrayList<>();
            if (slideView != null && slideView.getSlideEntity() != null && slideView.getSlideEntity().getLists() != null) {
                slideNews.addAll(slideView.getSlideEntity().getLists());
            }
            if (fromArray) {
                listNews.get(position).setRootMenuId(menu.getParentid());
                ActivityUtils.startNewsDetailActivity(currentActivity, position, listNews);
            } else {
                slideNews.get(position).setRootMenuId(menu.getParentid());
                ActivityUtils.startNewsDetailActivity(currentActivity, position, slideNews);
            }
        } else {
            ToastUtils.show(currentActivity, getString(R.string.nonet));
        }
    }

    private void handleService(IndividuationService service) {
        if (service == null) return;
        // Type 3 services start through ServiceLauncher with the original id and path. Local
        // services without a from value open as a news detail built from the service fields, and
        // all others open as a link.
        if (service.getType() == 3) {
            ServiceLauncher.Companion.launch(currentActivity, service.getOriginal_id(), service.getPath());
        } else {
            if (service.getLocal() && TextUtils.isEmpty(service.getFrom())) {
                NewItem item = new NewItem();
                item.setAppid(service.getAppid());
                item.setContentid(service.getContentId());
                item.setType(service.getType());
                item.setTitle(service.getName());
                item.setThumb(service.getBig_ico());
                ActivityUtils.startNewsDetailActivity(
                        currentActivity, new Intent(), new Bundle(), item, true);
            } else {
                LinkOpener.open(currentActivity,
                        service.getName(), service.getFrom(), service.getLocal(), "Service");
            }
        }
    }

    private void loadCategory() {
        // Runs only when no page load holds the loading flag and a category component has been
        // received.
        if (loadingView.isLoading()) return;
        if (categoryComponent == null) return;
        CTMediaCloudRequest.getInstance().requestCategoryContent(
                categoryComponent.getMenu_id(), page, NewsItemEntity.class,
                new CmsSubscriber<NewsItemEntity>(currentActivity) {
                    @Override
                    public void onSuccess(NewsItemEntity newsItemEntity) {
                        loadingView.setIsLoading(false);
                        // Passes false so category pages never update the stored refresh time.
                        finishRefresh(false);
                        appendNews(newsItemEntity);
                    }

                    @Override
                    public void onFailure(String message) {
                        loadingView.setIsLoading(false);
                        finishRefresh(false);
                    }
                });
    }

    protected void appendNews(NewsItemEntity newsItemEntity) {
        if (newsItemEntity == null) return;
        // Further pull-ups are allowed only while the server reports a next page.
        if (!newsItemEntity.isNextpage()) {
            refreshView.setPullLoadEnabled(false);
        } else {
            refreshView.setPullLoadEnabled(true);
        }
        IndividuationListEntity individuationListEntity = new IndividuationListEntity();
        individuationListEntity.setLists(newsItemEntity.getLists());
        // Only the first category page gets the part name as a title, so later pages continue the
        // same block: after loadData, page 1 is appended with the title and page becomes 2, and
        // the next pull-up appends page 2 without one.
        if (page == 1) individuationListEntity.setTitle(categoryComponent.getPart_name());
        // 隐藏个性化列表底部分割线
        individuationListEntity.setHideGapLine(true);
        List<IndividuationListEntity> individuationListEntities = new ArrayList<>();
        individuationListEntities.add(individuationListEntity);
        addSections(individuationListEntities);
        page++;
    }

    /**
     * Adds sections after the current ones; appendNews calls it once per category page with a
     * single section.
     */
    protected abstract void addSections(List<IndividuationListEntity> list);

    /**
     * Returns the section at index i; handleItemAction treats a null result as nothing to act on.
     */
    protected abstract IndividuationListEntity getSection(int i);

    /**
     * Replaces all sections with a freshly loaded page, from the network or from the cache.
     */
    protected abstract void setSections(List<IndividuationListEntity> list);

    protected abstract List<IndividuationListEntity> getSections();

    protected abstract BaseSlideNewsView createSlideView();
}
