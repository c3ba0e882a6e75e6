/*
 * Adds response handling for menu lists whose entity carries a slide block and a paged item list.
 * Cached data and the first page both bind the slide and fill the items, and an empty cache forces
 * a network refresh. Next pages append items and move a read-label marker, while onDataLoaded
 * advances the page counter or ends paging. Subclasses supply addItems and the item storage.
 */
package app.fragment;

import android.view.View;

import app.cloud.common.helper.ScrollImageHelper;
import com.drabetro.cloud.entities.MenuListEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.SlideNewsEntity;
import com.drabetro.cloud.listener.IndexListener;
import com.drabetro.cloud.views.LoadingView;
import com.cytero.librarys.views.refresh.PullToRefreshBases;

import java.util.List;

/**
 * abstract class for menu list fragment
 */
public abstract class MenuListFragment<T extends View> extends
        NewsListFragment2<T,MenuListEntity> implements LoadingView.RetryListener, IndexListener,
        PullToRefreshBases.PullToRefreshListener {

    private List<NewItem> prepareItems(MenuListEntity result) {
        // Callers must check isListEmpty first, because this reads the nested list without null
        // checks. Each item is stamped with the cache file name and the channel's parent id.
        List<NewItem> arrList = result.getList().getLists();
        for (NewItem newsItem : arrList) {
            newsItem.savedFileName = cacheFileName;
            newsItem.setRootMenuId(channel.getParentid());
        }
        return arrList;
    }

    private SlideNewsEntity filterSlide(SlideNewsEntity entity) {
        if (entity == null || entity.getLists() == null) {
            return entity;
        }
        List<NewItem> items = entity.getLists();
        // Walks backwards so that removing index i never shifts an entry not yet visited; for
        // example, [a, null, null] drops index 2 and then index 1.
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i) == null) {
                items.remove(i);
            }
        }
        return entity;
    }

    private boolean isEmptyResponse(MenuListEntity entity) {
        return isListEmpty(entity) && isSlideEmpty(entity);
    }

    @Override
    protected void showCachedData(MenuListEntity entity) {
        // A null or fully empty cache forces a refresh. Otherwise the cached data is shown, and
        // refreshIfNeeded(false) refreshes only when the saved refresh time is old enough.
        if (isEmptyResponse(entity)) {
            refreshIfNeeded(true);
            return;
        }
        bindSlide(entity.getSlide());
        if (entity.getList() != null && entity.getList().getLists() != null) {
            List<NewItem> lists = entity.getList().getLists();
            addItems(lists);
            // A full cached page means more may follow. With pageSize 20 and 20 cached items, page
            // becomes 2, so the next pull-up loads page 2 instead of reloading page 1.
            if (lists.size() >= pageSize) {
                page++;
            }
        }
        refreshIfNeeded(false);
    }

    @Override
    protected void onDataLoaded(MenuListEntity result) {
        // Only the first page chooses between the list, the failed view and the empty view; later
        // pages just hide the loading view.
        if (page == 1) {
            updateLoadingState(false);
        } else {
            loadingView.hideLoading();
        }
        if (result.getList() != null && result.getList().isNextpage()) {
            page++;
        } else {
            listView.setHasMoreData(false);
        }
    }

    @Override
    protected void showFirstPage(MenuListEntity entity) {
        bindSlide(filterSlide(entity.getSlide()));
        if (isListEmpty(entity)) {
            clearData();
        } else {
            clearData();
            addItems(prepareItems(entity));
        }
        // Reset on every first page, because onDataLoaded may have turned more data off at the end
        // of the previous list.
        listView.setHasMoreData(true);
        saveCache(entity);
    }

    @Override
    protected void appendData(MenuListEntity entity) {
        if (entity.getList() != null) {
            // lastCount is the index where the previous batch began, and that batch's first item
            // loses its read label. With 20 items shown and 20 new ones, lastCount becomes 20, the
            // new batch fills 20 to 39, and the next append clears the label on item 20.
            if (getCount() > lastCount) {
                getItem(lastCount).setShow_read_label(false);
            }
            if (entity.getList().getLists() != null) {
                List<NewItem> lists = entity.getList().getLists();
                if (ScrollImageHelper.isRecommendList(channel) && lists.size() > 0) {
                    lists.get(0).setShow_read_label(true);
                }
                for (NewItem item : lists) {
                    item.setRootMenuId(channel.getParentid());
                }
                lastCount = getCount();
                addItems(lists);
            }
        }
    }

    protected boolean isListEmpty(MenuListEntity entity) {
        return entity == null || entity.getList() == null
                || entity.getList().getLists() == null
                || entity.getList().getLists().size() == 0;
    }

    protected boolean isSlideEmpty(MenuListEntity entity) {
        return  entity == null || entity.getSlide() == null
                || entity.getSlide().getLists() == null
                || entity.getSlide().getLists().size() == 0;
    }

    protected abstract void addItems(List<NewItem> lists);
}
