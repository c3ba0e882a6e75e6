/*
 * Supplies the news-list behaviour on top of MenuListFragment: it fixes the refresh and file key
 * prefixes and requests pages through the NewsDataLoader singleton using the shared channel, page
 * and pageSize fields. On recommend-list channels it also drives a ListTopRecommendView tip. The
 * tip shows how many items the first page returned, or a no-news string when that page is empty or
 * a refresh ends with code "4004". The tip is hidden before retries and fresh loads. Subclasses
 * implement setLoadingEnabled, which is switched on before a first-page request and on tab pause,
 * and off once the view is initialised.
 */
package app.fragment;

import android.view.View;

import app.cloud.common.helper.ScrollImageHelper;
import app.comment.NewsDataLoader;

import com.drabetro.cloud.entities.MenuListEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.views.ListTopRecommendView;
import com.drabetro.cloud.views.NoviceBootOverlay;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.XmlUtils;

import java.util.List;

public abstract class AbstractNewsListFragment<T extends View> extends MenuListFragment<T> {
    /**
     * Static and non-final, so every instance and subclass reads the same value, and assigning it
     * anywhere changes it for all news lists.
     */
    protected static String refreshKeyPrefix = "news_list_refresh_";
    protected static String fileKeyPrefix = "news_list_file_";
    protected ListTopRecommendView recommendView;

    @Override
    protected String getKeyPrefix() {
        return refreshKeyPrefix;
    }

    @Override
    protected String getFilePrefix() {
        return fileKeyPrefix;
    }

    @Override
    protected void requestFirstPage(NewsDataLoader.ItemActionListener updateCallback) {
        // Only the first-page path switches loading on; requestNextPage sends the same request
        // without touching it. Both read the page field as it stands, so the superclass must set
        // page before calling either one.
        setLoadingEnabled(true);
        NewsDataLoader.getInstance().load(currentActivity, channel, page, pageSize, updateCallback);
    }

    @Override
    protected void requestNextPage(NewsDataLoader.ItemActionListener updateCallback) {
        NewsDataLoader.getInstance().load(currentActivity, channel, page, pageSize, updateCallback);
    }

    protected abstract void setLoadingEnabled(boolean debugEnabled);

    @Override
    public void onRetry() {
        if (hasRecommendView()) {
            recommendView.hideTip();
        }
        super.onRetry();
    }

    @Override
    protected void loadFirstPage() {
        // While loadingView reports a load in progress the tip is left alone; otherwise it is
        // cleared before the superclass starts the first-page load.
        if (!loadingView.isLoading() && hasRecommendView()) {
            recommendView.hideTip();
        }
        super.loadFirstPage();
    }

    @Override
    protected void onLoadError(String code) {
        // When items are already shown, any error shows the no-data state and stops further
        // paging. With no items, only codes "4004" and "4000" switch to the failed view, and any
        // other code leaves loadingView as it was.
        if (hasData()) {
            loadingView.showNoData();
            listView.setHasMoreData(false);
        } else {
            if ("4004".equals(code) || "4000".equals(code)) {
                loadingView.showLoadFailed();
            }
        }
    }

    @Override
    protected void afterViewInit() {
        super.afterViewInit();
        showRecommendTipOnce();
        setLoadingEnabled(false);
    }

    @Override
    protected void showFirstPage(MenuListEntity model) {
        // If the model, its list or the inner lists is null, the tip is not touched, but the
        // superclass still receives the model. For example, 12 items give setRefreshText(12), and
        // 0 items give the no_news_recommend string.
        if (model != null && model.getList() != null && model.getList().getLists() != null) {
            List<NewItem> items = model.getList().getLists();
            if (hasRecommendView()) {
                if (items.size() > 0) {
                    recommendView.setRefreshText(items.size());
                } else {
                    recommendView.setRefreshText(currentActivity.getString(R.string.no_news_recommend));
                }
            }
        }
        super.showFirstPage(model);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // recommendView is only assigned here, after super.initView, so hasRecommendView stays
        // false until initView has run. The click listener is cleared right away.
        recommendView = new ListTopRecommendView(currentActivity, 3000l);
        recommendView.setOnClickListener(null);
    }

    private void showRecommendTipOnce() {
        // All four conditions must hold. Storing "6.2.3" under VERSION_NAME afterwards makes every
        // later call skip the overlay, so it appears once until that stored value changes.
        if (channel != null && mUserVisible
                && !"6.2.3".equals(XmlUtils.getInstance(currentActivity).getKeyStringValue("VERSION_NAME", null))
                && ScrollImageHelper.isRecommendList(channel)) {
            NoviceBootOverlay.getInstance().show(currentActivity);
            XmlUtils.getInstance(currentActivity).saveKey("VERSION_NAME", "6.2.3");
        }
    }

    protected boolean hasRecommendView() {
        return recommendView != null && ScrollImageHelper.isRecommendList(channel);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The overlay is a singleton that can outlive this fragment, so it is dismissed on
        // destroy.
        NoviceBootOverlay.getInstance().dismiss();
    }

    @Override
    public void onTabPauseFragment() {
        super.onTabPauseFragment();
        setLoadingEnabled(true);
    }

    @Override
    protected void finishRefresh(boolean toLoadFromNet, String errorCode) {
        // Only a pull refresh that fails with "4004" on a recommend channel rewrites the tip, and
        // this happens before the superclass finishes the refresh.
        if (isRefresh && hasRecommendView() && "4004".equals(errorCode)) {
            recommendView.setRefreshText(currentActivity.getString(R.string.no_news_recommend));
        }
        super.finishRefresh(toLoadFromNet, errorCode);
    }
}
