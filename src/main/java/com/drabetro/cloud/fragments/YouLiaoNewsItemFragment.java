/*
 * Adds a top recommendation banner and a subclass-controlled loading indicator to a base news list
 * fragment. initView creates the banner. refreshData and loadFirstPage start its refresh animation
 * only when saveRefreshTime finds the banner present and the menu is a recommend list.
 * bindMenuEntity and finishRefresh then put either the fetched item count or a no-news text on the
 * banner. First and further pages are both fetched through the NewsDataLoader singleton with the
 * inherited page and pageSize.
 */
package com.drabetro.cloud.fragments;

import android.view.View;

import app.comment.NewsDataLoader;
import app.cloud.common.helper.ScrollImageHelper;

import com.drabetro.cloud.entities.MenuListEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.views.ListTopRecommendView;
import com.drabetro.cloud.views.RecommendTipHelper;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.XmlUtils;

import java.util.List;

public abstract class YouLiaoNewsItemFragment<T extends View> extends BaseNewsItemFragment<T> {
    /**
     * Both prefixes reach the base class through getRefreshKeyPrefix and getCacheKeyPrefix; they
     * are static and non-final, so a change affects every instance.
     */
    protected static String refreshKeyPrefix = "news_list_refresh_";
    protected static String fileKeyPrefix = "news_list_file_";
    protected ListTopRecommendView recommendView;

    @Override
    protected void afterViewInit() {
        super.afterViewInit();
        showVersionUpdateIfNeeded();
        setLoadingVisible(false);
    }

    // The recommend tip is shown only once for this app version
    private void showVersionUpdateIfNeeded() {
        // All four conditions must hold: a menu, a visible fragment, a stored VERSION_NAME that
        // differs from the string below, and a recommend list. A missing key reads as null, so a
        // first run qualifies. Saving the string afterwards keeps later calls from showing the tip
        // again.
        if (menuEntity != null && mUserVisible
                && !"6.1.5".equals(XmlUtils.getInstance(currentActivity).getKeyStringValue("VERSION_NAME", null))
                && ScrollImageHelper.isRecommendList(menuEntity)) {
            RecommendTipHelper.getInstance().show(currentActivity);
            XmlUtils.getInstance(currentActivity).saveKey("VERSION_NAME", "6.1.5");
        }
    }

    @Override
    public void refreshData() {
        // saveRefreshTime stores nothing; it only tests that the banner exists and the menu is a
        // recommend list.
        if (saveRefreshTime()) {
            recommendView.startRefresh();
        }
        super.refreshData();
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        recommendView = new ListTopRecommendView(currentActivity, 3000L);
        recommendView.setOnClickListener(null);
    }

    @Override
    protected String getRefreshKeyPrefix() {
        return refreshKeyPrefix;
    }

    @Override
    protected String getCacheKeyPrefix() {
        return fileKeyPrefix;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The tip helper is a shared singleton, so the tip is dismissed here rather than left
        // showing after the fragment is gone.
        RecommendTipHelper.getInstance().dismiss();
    }

    @Override
    protected void loadPage(NewsDataLoader.ItemActionListener callback) {
        // Only the first page raises the loading indicator; loadMore sends the same request
        // without it.
        setLoadingVisible(true);
        NewsDataLoader.getInstance().load(currentActivity, menuEntity, page, pageSize, callback);
    }

    protected abstract void setLoadingVisible(boolean isVisible);

    @Override
    public void onTabPauseFragment() {
        super.onTabPauseFragment();
        setLoadingVisible(true);
    }

    @Override
    protected void loadFirstPage() {
        // The banner animation is skipped while the loading view is already busy; the base
        // first-page load runs in either case.
        if (!loadingView.isLoading() && saveRefreshTime()) {
            recommendView.startRefresh();
        }
        super.loadFirstPage();
    }

    protected boolean saveRefreshTime() {
        return recommendView != null && ScrollImageHelper.isRecommendList(menuEntity);
    }

    @Override
    protected void bindMenuEntity(MenuListEntity menuEntity) {
        // Each link of menuEntity.getList().getLists() is null-checked. A non-empty list puts its
        // size on the banner (12 items gives setRefreshText(12)), and an empty one puts the
        // no-news string there. The base binding runs in every case, even for a null entity.
        if (menuEntity != null && menuEntity.getList() != null && menuEntity.getList().getLists() != null) {
            List<NewItem> newsList = menuEntity.getList().getLists();
            if (saveRefreshTime()) {
                if (newsList.size() > 0) {
                    recommendView.setRefreshText(newsList.size());
                } else {
                    recommendView.setRefreshText(currentActivity.getString(R.string.no_news_recommend));
                }
            }
        }
        super.bindMenuEntity(menuEntity);
    }

    @Override
    protected void onError2(String error) {
        // With cached items on screen an error only hides the spinner and stops further loading.
        // Otherwise the codes "4004" and "4000" show the empty state, and any other error leaves
        // the loading view as it is.
        if (hasCachedData()) {
            loadingView.hideLoading();
            listView.setHasMoreData(false);
            return;
        }
        if ("4004".equals(error) || "4000".equals(error)) {
            loadingView.showNoData();
        }
    }

    @Override
    protected void loadMore(NewsDataLoader.ItemActionListener callback) {
        NewsDataLoader.getInstance().load(currentActivity, menuEntity, page, pageSize, callback);
    }

    @Override
    protected void finishRefresh(boolean success, String message) {
        // Only a pull-down refresh ending with message "4004" on a recommend list replaces the
        // banner text with the no-news string, and this happens before the base class finishes.
        if (pullDown && saveRefreshTime() && "4004".equals(message)) {
            recommendView.setRefreshText(currentActivity.getString(R.string.no_news_recommend));
        }
        super.finishRefresh(success, message);
    }
}
