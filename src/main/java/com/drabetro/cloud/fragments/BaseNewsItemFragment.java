/*
 * Feeds menu-list responses, which hold a slide header and a list of news items, into a list
 * fragment whose item storage comes from the abstract addItems and inherited helpers. setData
 * fills the list from a loaded entity, or asks for an automatic refresh when the entity holds
 * nothing. bindData replaces the current items, markRead appends a new batch and moves a read
 * label, and onLoadComplete moves the page counter forward. All of them share the inherited page,
 * pageSize, refreshCount, cacheKey and menuEntity state.
 */
package com.drabetro.cloud.fragments;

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
 * 新闻item Fragment
 */
public abstract class BaseNewsItemFragment<T extends View> extends BaseNewsDataFragment<T, MenuListEntity>
        implements LoadingView.OnFailedClickListener,
        IndexListener,
        PullToRefreshBases.OnRefreshListener {

    /**
     * Stamps every item in place with the cache key and the menu's parent id, then returns the
     * same list object the entity's getter gave.
     */
    private List<NewItem> extractItems(MenuListEntity entity) {
        List<NewItem> items = entity.getList().getLists();
        for (NewItem item : items) {
            item.savedFileName = cacheKey;//缓存文件的路径
            item.setRootMenuId(menuEntity.getParentid());
        }
        return items;
    }

    /**
     * An entity counts as empty only when both the list and the slide are missing or hold zero
     * items, so a slide alone is enough to display.
     */
    private boolean isEmpty(MenuListEntity entity) {
        return isListEmpty(entity) && isSlideEmpty(entity);
    }

    protected boolean isListEmpty(MenuListEntity entity) {
        return entity == null || entity.getList() == null || entity.getList().getLists() == null || entity.getList().getLists().size() == 0;
    }

    protected boolean isSlideEmpty(MenuListEntity entity) {
        return entity == null || entity.getSlide() == null || entity.getSlide().getLists() == null || entity.getSlide().getLists().size() == 0;
    }

    /**
     * 过滤掉幻灯中为null的NewsItem
     *
     * @param slide 幻灯实体
     * @return 过滤后的幻灯实体
     */
    private SlideNewsEntity filterNulls(SlideNewsEntity slide) {
        if (slide != null && slide.getLists() != null) {
            List<NewItem> items = slide.getLists();
            // Walks backwards so that removing an index does not shift items still to be checked;
            // with [a, null, null], a forward loop would skip the second null after removing the
            // first.
            for (int i = items.size() - 1; i >= 0; i--) {
                NewItem item = items.get(i);
                if (item == null) {
                    items.remove(i);
                }
            }
        }
        return slide;
    }

    @Override
    protected void setData(MenuListEntity entity) {
        // With nothing to show, it triggers autoRefresh(true) and returns before the slide or the
        // items are touched.
        if (isEmpty(entity)) {
            autoRefresh(true);
            return;
        }
        setSlideEntity(entity.getSlide());
        if (entity.getList() != null && entity.getList().getLists() != null) {
            List<NewItem> items = entity.getList().getLists();
            addItems(items);
            // A full page (pageSize items or more) means the next request asks for page + 1; a
            // short page leaves page unchanged.
            if (items.size() >= pageSize) {
                page++;
            }
        }
        autoRefresh(false);
    }

    @Override
    protected void bindData(MenuListEntity entity) {
        SlideNewsEntity slide = entity.getSlide();
        // filterNulls edits the slide in place, so its return value is not needed; both branches
        // clear the old items, so an empty list still leaves the slide shown.
        filterNulls(slide);
        setSlideEntity(slide);
        if (isListEmpty(entity)) {
            clearItems();
        } else {
            clearItems();
            addItems(extractItems(entity));
        }
        listView.setHasMoreData(true);
        isListEmpty(entity);
    }

    @Override
    protected void markRead(MenuListEntity entity) {
        if (entity.getList() != null) {
            // refreshCount holds the item count from before the previous batch was added; the item
            // at that index loses its read label before the new batch is appended.
            if (getItemCount() > refreshCount) {
                NewItem item = getItem(refreshCount);// 取消原来的已读提示
                item.setShow_read_label(false);//本地刷新前上次页面 的已读设置
            }
            if (entity.getList().getLists() != null) {
                List<NewItem> lists = entity.getList().getLists();
                // For recommend lists, the first item of the new batch carries the read label.
                if (ScrollImageHelper.isRecommendList(menuEntity) && lists.size() > 0) {
                    // 首条显示已读
                    lists.get(0).setShow_read_label(true);
                }
                for (NewItem item : lists) {
                    item.setRootMenuId(menuEntity.getParentid());
                }
                // Recorded before addItems, so the next call clears the label at this index.
                this.refreshCount = getItemCount();
                addItems(lists);
            }
        }
    }

    @Override
    protected void onLoadComplete(MenuListEntity entity) {
        // The first page ends the full loading state; later pages only hide the loading indicator.
        if (page == 1) {
            updateLoadingState(false);
        } else {
            loadingView.hideLoading();
        }
        // A missing list or one without a next page stops further paging.
        if (entity.getList() != null && entity.getList().isNextpage()) {
            page++;
        } else {
            listView.setHasMoreData(false);//没有下一页数据
        }
    }

    protected abstract void addItems(List<NewItem> items);

}
