/*
 * Personal-page fragment base that shows slides, a grid of service shortcuts and a list of news
 * items built from a PersonalEntity. Entities arrive from the cache through showCache, from
 * EventBus posts to updateState, and from network loads passed to handleData. The first two go
 * through applyEntity, which records the entity as pendingEntity. handleData then rebuilds the
 * service show and hide lists by merging the fresh entity with pendingEntity's earlier
 * arrangement, binds the entity's new items, and, when a category component is present, loads its
 * content page by page through saveRefreshTime and buildNewItems.
 */
package com.drabetro.cloud.fragments;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import app.comment.NewsDataLoader;
import app.comment.NewsJumper;

import com.drabetro.cloud.activities.PersonalMoreActivity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.entities.PersonalEntity;
import com.drabetro.cloud.entities.PersonalMenuEntity;
import com.drabetro.cloud.entities.PersonalNewItem;
import com.drabetro.cloud.entities.PersonalServiceItemEntity;
import com.drabetro.cloud.views.PersonalServiceView2;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cytero.librarys.utils.AnimationUtil;
import com.cytero.librarys.views.refresh.PullToRefreshBases;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePersonalFragment<T extends View> extends BaseNewsDataFragment<T, PersonalEntity> implements
        PersonalServiceView2.OnServiceClickListener {

    /**
     * Handed to the base class through getRefreshKeyPrefix and getCacheKeyPrefix below.
     */
    public static String REFRESH_KEY_PREFIX = "personal_list_refresh_";
    public static String FILE_KEY_PREFIX = "personal_list_file_";
    /**
     * Set by handleData when the menu carries a category component with a non-empty menu id;
     * saveRefreshTime does nothing while it is null, and buildNewItems reads its part name.
     */
    protected PersonalMenuEntity.CategoryComponent categoryComponent;
    /**
     * Last entity seen by applyEntity or handleData; onMoreClick sends it to the more screen.
     */
    protected PersonalEntity currentEntity;
    /**
     * Entity from the last cache load or event; its not-recommended show and hide lists are the
     * earlier arrangement that updateServiceLists carries over. Null until applyEntity first runs.
     */
    private PersonalEntity pendingEntity;


    /**
     * Builds only the visible list when an entity is applied. The grid holds number * 10 - 1
     * slots, filled from recommends first; only when recommends do not fill it are the stored
     * not-recommended show services appended, with no cap. Example: number 1 gives 9 slots; 12
     * recommends show the first 9, while 4 recommends show those 4 plus every stored shown
     * service.
     */
    private void updateShowServices(PersonalEntity entity) {
        if (isServicesEmpty(entity) && isRecommendsEmpty(entity)) {
            return;
        }
        List<PersonalServiceItemEntity> recommends = new ArrayList<>();
        int recommendLength = 0;
        if (!isRecommendsEmpty(entity)) {
            recommends = entity.getMenu().getService().getServices().getRecommends();
        }
        recommendLength = recommends.size();

        int maxLength = 0;

        maxLength = entity.getMenu().getService().getNumber() * 10 - 1;


        // Passing the guard means at least one of the two lists exists, so getServices() is
        // non-null here.
        List<PersonalServiceItemEntity> notRecommendsToShow = entity.getMenu().getService().getServices()
                .getNotRecommendShowServices();
        if (notRecommendsToShow == null) notRecommendsToShow = new ArrayList<>();

        List<PersonalServiceItemEntity> internalServices = new ArrayList<>();
        if (recommendLength >= maxLength) {
            for (int i = 0; i < maxLength; i++) {
                internalServices.add(recommends.get(i));
            }
        } else {
            internalServices.addAll(recommends);
            internalServices.addAll(notRecommendsToShow);
        }

        entity.getMenu().getService().getServices().setShowServices(internalServices);
    }

    /**
     * Rebuilds the show, hidden and visible service lists for a freshly loaded entity. If
     * recommends fill the slots, the first slots take recommends and everything after them is
     * hidden. Otherwise recommends come first and the free slots go to not-recommended services:
     * in server order when pendingEntity has no show list, or taken from pendingEntity's show list
     * when it has one.
     */
    private void updateServiceLists(PersonalEntity entity) {

        if (isServicesEmpty(entity) && isRecommendsEmpty(entity)) {
            return;
        }
        List<PersonalServiceItemEntity> recommends = new ArrayList<>();
        if (!isRecommendsEmpty(entity)) {
            recommends = entity.getMenu().getService().getServices().getRecommends();
        }
        List<PersonalServiceItemEntity> services = new ArrayList<>();
        if (!isServicesEmpty(entity)) {
            services = entity.getMenu().getService().getServices().getService();
        }
        int recommendLength = recommends.size();
        int maxLength = entity.getMenu().getService().getNumber();

        int totalServiceSize = recommends.size() + services.size();

        // Example: number 1 gives 9 slots.
        maxLength = maxLength * 10 - 1;
        int length = maxLength;

        List<PersonalServiceItemEntity> totalServices = new ArrayList<>();
        totalServices.addAll(recommends);
        totalServices.addAll(services);

        List<PersonalServiceItemEntity> notRecommendsToShow = null;

        List<PersonalServiceItemEntity> notRecommendsToHide = null;

        List<PersonalServiceItemEntity> notRecommendsAll = new ArrayList<>();

        // Only null counts as absent here, so an empty show list on pendingEntity still selects
        // the branch that keeps the earlier arrangement.
        if (!isNotRecommendShowEmpty(pendingEntity)) {
            notRecommendsToShow = pendingEntity.getMenu().getService().getServices().getNotRecommendShowServices();
        }
        if (!isHideServicesEmpty(pendingEntity)) {
            notRecommendsToHide = pendingEntity.getMenu().getService().getServices().getNotRecommendHideServices();
        } else {
            notRecommendsToHide = new ArrayList<>();
        }

        // notRecommendsAll is the earlier show list followed by the earlier hide list; that order
        // decides which items fall to the hidden list below.
        if (notRecommendsToShow != null) {
            notRecommendsAll.addAll(notRecommendsToShow);
        }
        notRecommendsAll.addAll(notRecommendsToHide);


        List<PersonalServiceItemEntity> internalServices = new ArrayList<>();
        List<PersonalServiceItemEntity> internalServicesToHide = new ArrayList<>();

        // Everything after the first length entries of recommends-then-services is hidden.
        // Example: 9 slots, 11 recommends and 5 services hide the last 2 recommends and all 5
        // services. The show list keeps whatever pendingEntity held.
        if (recommendLength >= maxLength) {
            for (int i = 0; i < length; i++) {
                internalServices.add(recommends.get(i));
            }
            for (int i = length; i < totalServiceSize; ++i) {
                internalServicesToHide.add(totalServices.get(i));
            }
        } else {
            internalServices.addAll(recommends);

            // First arrangement. Example: 9 slots, 3 recommends and 10 services show services 0 to
            // 5 and hide combined indices 9 to 12, which are services 6 to 9.
            if (notRecommendsToShow == null) {
                notRecommendsToShow = new ArrayList<>();
                int i = 0;
                while (i < length - recommendLength && i < services.size()) {
                    notRecommendsToShow.add(services.get(i));
                    ++i;
                }
                for (int j = length; j < totalServiceSize; ++j) {
                    internalServicesToHide.add(totalServices.get(j));
                }
            } else {
                List<PersonalServiceItemEntity> newShowServices = new ArrayList<>();
                // The services the user previously showed are kept in order, capped by the
                // free slots. An emptied show list therefore stays empty.
                for (int i = 0; i < length - recommendLength; ++i) {
                    if (i < notRecommendsToShow.size()) {
                        newShowServices.add(notRecommendsToShow.get(i));
                    }
                }
                // Earlier shown items cut off by the cap, followed by the earlier hidden items, go
                // to the hidden list.
                for (int j = newShowServices.size(); j < notRecommendsAll.size(); ++j) {
                    internalServicesToHide.add(notRecommendsAll.get(j));
                }
                notRecommendsToShow = newShowServices;
                //将服务列表中除去显示到首页的服务，剩下的内容部分更新到隐藏列表
                List<PersonalServiceItemEntity> newHideServices = new ArrayList<>();
                // Matching is by id, so only services absent from both carried-over lists are
                // added here.
                for (int i = 0; i < services.size(); i++) {
                    if (!containsService(internalServicesToHide, services.get(i)) && !containsService
                            (notRecommendsToShow, services.get(i))) {
                        newHideServices.add(services.get(i));
                    }
                }
                internalServicesToHide.addAll(newHideServices);

                // Drops carried-over entries whose id no longer appears among the new recommends
                // or services, and refreshes the rest from the new data.
                removeDuplicateServices(entity, notRecommendsToShow);
                removeDuplicateServices(entity, internalServicesToHide);
            }
            internalServices.addAll(notRecommendsToShow);
        }

        if (!isRecommendsEmpty(entity) || !isServicesEmpty(entity)) {
            entity.getMenu().getService().getServices().setNotRecommendShowServices(notRecommendsToShow);
            entity.getMenu().getService().getServices().setNotRecommendHideServices(internalServicesToHide);
            entity.getMenu().getService().getServices().setShowServices(internalServices);
        }
    }

    /**
     * Keeps only entries whose id matches an item in the entity's current recommends or services.
     * Each kept entry takes that item's name, icons, source and recommend flag through
     * mergeSameService, and unmatched entries are removed from the passed list in place.
     */
    private void removeDuplicateServices(PersonalEntity entity, List<PersonalServiceItemEntity> notRecommendsToShow) {
        // This guard also ensures getServices() is non-null below.
        if (isRecommendsEmpty(entity) && isServicesEmpty(entity)) return;

        if (notRecommendsToShow == null || notRecommendsToShow.size() == 0) return;

        List<PersonalServiceItemEntity> recommends = entity.getMenu().getService().getServices().getRecommends();
        List<PersonalServiceItemEntity> services = entity.getMenu().getService().getServices().getService();
        List<PersonalServiceItemEntity> toRemoves = new ArrayList<>();
        for (int i = 0; i < notRecommendsToShow.size(); i++) {

            boolean isRemoved = false;
            if (recommends != null) {
                for (int j = 0; j < recommends.size(); j++) {
                    // The scan does not stop on a match, so with repeated ids each match is merged
                    // in turn and the last one wins.
                    if (mergeSameService(notRecommendsToShow.get(i), recommends.get(j))) {
                        isRemoved = true;
                    }
                }
            }
            if (services != null) {
                for (int j = 0; j < services.size(); j++) {
                    if (mergeSameService(notRecommendsToShow.get(i), services.get(j))) {
                        isRemoved = true;
                    }
                }
            }

            if (isRemoved == false) {
                toRemoves.add(notRecommendsToShow.get(i));

            }

        }
        notRecommendsToShow.removeAll(toRemoves);
    }

    /**
     * Matches by id rather than by equality; null entries are skipped, and a null list contains
     * nothing.
     */
    private boolean containsService(List<PersonalServiceItemEntity> notRecommendsToShow,
                                    PersonalServiceItemEntity personalServiceItemEntity) {

        if (notRecommendsToShow == null) {
            return false;
        }
        for (int i = 0; i < notRecommendsToShow.size(); ++i) {
            PersonalServiceItemEntity item = notRecommendsToShow.get(i);
            if (item != null && item.getId() == personalServiceItemEntity.getId()) {
                return true;
            }
        }
        return false;
    }

    /**
     * When the ids match, copies the second item's display fields into the first, changing the
     * first in place, and reports true.
     */
    private boolean mergeSameService(PersonalServiceItemEntity personalServiceItemEntity1, PersonalServiceItemEntity
            personalServiceItemEntity2) {
        if (personalServiceItemEntity1.getId() == personalServiceItemEntity2.getId()) {
            personalServiceItemEntity1.setName(personalServiceItemEntity2.getName());
            personalServiceItemEntity1.setIco(personalServiceItemEntity2.getIco());
            personalServiceItemEntity1.setFrom(personalServiceItemEntity2.getFrom());
            personalServiceItemEntity1.setBig_ico(personalServiceItemEntity2.getBig_ico());
            personalServiceItemEntity1.setRecommend(personalServiceItemEntity2.getRecommend());
            personalServiceItemEntity1.setFrom(personalServiceItemEntity2.getFrom());
            return true;
        }
        return false;
    }

    /**
     * requestNextPage ignores its listener and binds results in saveRefreshTime's callback, so
     * next pages are bound there instead.
     */
    @Override
    protected void handleNextPage(PersonalEntity entity) {

    }

    private boolean isSlidesAndNewItemsEmpty(PersonalEntity entity) {
        return isSlidesEmpty(entity) && isNewItemsEmpty(entity);
    }

    /**
     * These checks walk the entity's getter chain and treat any null link, or an empty final list,
     * as empty.
     */
    protected boolean isNewItemsEmpty(PersonalEntity entity) {
        return entity == null || entity.getMenu() == null || entity.getMenu().getPersonalNewItems() == null || entity
                .getMenu().getPersonalNewItems().size() == 0;
    }
    protected boolean isHideServicesEmpty(PersonalEntity entity) {
        return entity == null || entity.getMenu() == null || entity.getMenu().getService() == null || entity.getMenu
                ().getService().getServices() == null || entity.getMenu().getService().getServices()
                .getNotRecommendHideServices() == null || entity.getMenu().getService().getServices()
                .getNotRecommendHideServices().size() == 0;
    }
    protected boolean isRecommendsEmpty(PersonalEntity entity) {
        return entity == null || entity.getMenu() == null || entity.getMenu().getService() == null || entity.getMenu
                ().getService().getServices() == null || entity.getMenu().getService().getServices()
                .getRecommends() == null || entity.getMenu().getService().getServices()
                .getRecommends().size() == 0;
    }
    protected boolean isServicesEmpty(PersonalEntity entity) {
        return entity == null || entity.getMenu() == null || entity.getMenu().getService() == null || entity.getMenu
                ().getService().getServices() == null || entity.getMenu().getService().getServices().getService()
                == null || entity.getMenu().getService().getServices().getService().size() == 0;
    }

    /**
     * Unlike the other checks, an empty list counts as present here; only nulls count as empty.
     */
    protected boolean isNotRecommendShowEmpty(PersonalEntity entity) {
        return entity == null || entity.getMenu() == null || entity.getMenu().getService() == null || entity.getMenu
                ().getService().getServices() == null ||entity.getMenu().getService().getServices()
                .getNotRecommendShowServices()==null;
    }

    @Override
    protected void afterViewInit() {
        super.afterViewInit();
        // Events are delivered by method name to updateState taking a PersonalEntity, so renaming
        // that method stops delivery; onDestroy unregisters.
        EventBus.getDefault().register(this, "updateState", PersonalEntity.class);
    }
    @Override
    protected void initView(View view) {
        super.initView(view);
        // Both loads start off; buildNewItems turns pull-load on when the category content reports
        // a next page.
        listView.setScrollLoadEnabled(false);
        listView.setPullLoadEnabled(false);
    }
    protected boolean isSlidesEmpty(PersonalEntity entity) {
        return entity == null || entity.getMenu() == null || entity.getMenu().getSlides() == null
                || entity.getMenu().getSlides().getLists() == null || entity.getMenu().getSlides()
                .getLists().size() == 0;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {

    }


    /**
     * Loads the category component's content for the current page. On success it ends the refresh,
     * hides loading and appends the built items without clearing; on failure it only ends the
     * refresh. requestNextPage also comes here.
     */
    protected void saveRefreshTime() {
        if(categoryComponent==null) return;
        CTMediaCloudRequest.getInstance().requestCategoryContent(categoryComponent.getMenu_id(), page, NewsItemEntity.class, new CmsSubscriber<NewsItemEntity>
                (currentActivity) {
            @Override
            public void onSuccess(NewsItemEntity newsItemEntity) {
                finishRefresh(true, null);
                loadingView.setIsLoading(false);
                bindNewItems(buildNewItems(newsItemEntity));
            }

            @Override
            public void onFailure(String error) {
                loadingView.setIsLoading(false);
                finishRefresh(false, null);
            }
        });
    }

    /**
     * Called after clearItems when the list is replaced, and without it when category pages are
     * appended.
     */
    protected abstract void bindNewItems(List<PersonalNewItem> items);
    /**
     * EventBus entry point; entities without a menu are ignored.
     */
    public void updateState(PersonalEntity entity) {
        if (entity == null || entity.getMenu() == null) {
            return;
        }
        applyEntity(entity);
        isNewItemsEmpty(entity);
    }

    /**
     * Records the entity for later merges, then shows it. With no slides and no new items a
     * refresh starts instead. Otherwise slides, visible services and new items are bound, and a
     * list of at least pageSize items advances page so the next load asks for the following one.
     */
    private void applyEntity(PersonalEntity entity) {
        pendingEntity = entity;
        currentEntity = entity;
        if (isSlidesAndNewItemsEmpty(entity)) {
            autoRefresh(true);
        } else {
            if (!isSlidesEmpty(entity)) {
                setSlideEntity(entity.getMenu().getSlides());
            }
            updateShowServices(entity);

            if (!isNewItemsEmpty(entity)) {
                List<PersonalNewItem> items = entity.getMenu().getPersonalNewItems();
                clearItems();
                bindNewItems(items);
                if (items.size() >= pageSize) page++;
            }
        }
    }
    @Override
    protected void showCache(PersonalEntity entity) {
        applyEntity(entity);
        autoRefresh(false);
    }

    @Override
    protected void handleFirstPage(PersonalEntity entity) {
        // Shows the empty state only when both slides and new items are absent; services alone do
        // not count.
        if (isSlidesAndNewItemsEmpty(entity)) {
            loadingView.showNoData();
        } else {
            loadingView.hideLoading();
        }
    }

    @Override
    protected void handleData(PersonalEntity entity) {


        currentEntity = entity;
        if (!isSlidesEmpty(entity)) {
            setSlideEntity(entity.getMenu().getSlides());
        }


        // Must run before currentEntity is used by onMoreClick, so the screen receives the
        // rebuilt lists.
        updateServiceLists(entity);

        // Items are cleared in both branches. A category component is picked up only when its menu
        // id is non-empty, and its content is then appended after the entity's own items.
        if (entity == null || entity.getMenu() == null || entity.getMenu().getPersonalNewItems() == null) {
            clearItems();
        } else {
            clearItems();
            bindNewItems(entity.getMenu().getPersonalNewItems());

            if (entity.getMenu().getCategory_component() != null && !TextUtils.isEmpty(entity.getMenu().getCategory_component().getMenu_id())) {
                categoryComponent = entity.getMenu().getCategory_component();
                saveRefreshTime();
            }


        }


        isNewItemsEmpty(entity);

    }

    @Override
    protected String getRefreshKeyPrefix() {
        return REFRESH_KEY_PREFIX;
    }

    @Override
    protected String getCacheKeyPrefix(){ return FILE_KEY_PREFIX;}


    @Override
    protected void requestNextPage(NewsDataLoader.ItemActionListener item) {
        saveRefreshTime();
    }

    @Override
    protected void requestFirstPage(NewsDataLoader.ItemActionListener item) {
        NewsDataLoader.getInstance().requestPersonalData(currentActivity, menuId, item);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases refreshView) {
        if (currentActivity == null) {
            return;
        }
        // Clearing pullDown marks this load as an append rather than a pull-down refresh.
        pullDown = false;
        loadNextPage();
    }

    /**
     * Wraps each content item in a PersonalNewItem tagged with the component's part name; on page
     * 1 a header entry holding only the part name and textStatus 1 goes first. Example: page 1, a
     * part name and 5 items give 6 entries, and page becomes 2. Requires categoryComponent and the
     * entity's list to be non-null.
     */
    protected List<PersonalNewItem> buildNewItems(NewsItemEntity entity) {
        List<PersonalNewItem> newItems = new ArrayList<>();
        if(entity==null) return newItems;
        int size = entity.getLists().size();
        if (!TextUtils.isEmpty(categoryComponent.getPart_name()) && page == 1) {
            PersonalNewItem personalNewItem = new PersonalNewItem();
            personalNewItem.part_name = categoryComponent.getPart_name();
            personalNewItem.textStatus = 1;
            newItems.add(personalNewItem);
        }
        for (int i = 0; i < size; i++) {
            PersonalNewItem personalNewItem = new PersonalNewItem();
            personalNewItem.newItem = entity.getLists().get(i);
            personalNewItem.part_name = categoryComponent.getPart_name();
            newItems.add(personalNewItem);
        }
        // Advancing here makes the next saveRefreshTime call request the following page.
        page++;
        if (!entity.isNextpage()) {
            listView.setPullLoadEnabled(false);
        } else {
            listView.setPullLoadEnabled(true);
        }
        return newItems;
    }


    @Override
    public void onMoreClick() {
        Intent intent = new Intent(currentActivity, PersonalMoreActivity.class);
        // The more screen receives the whole entity under the extra key entity.
        intent.putExtra("entity", currentEntity);
        startActivity(intent);
        AnimationUtil.setActivityAnimation(currentActivity, 0);

    }
    @Override
    public void onItemClick2(View v, int position, PersonalServiceItemEntity item) {
        if (item == null) {
            return;
        }
        NewItem newItem = new NewItem();
        newItem.setTitle(TextUtils.isEmpty(item.getName()) ? "" : item.getName());
        newItem.setSuspensiontype("" + item.getSuspensiontype());
        newItem.setAppid(TextUtils.isEmpty(item.getAppid()) ? 0 : Integer.parseInt(item.getAppid()));
        newItem.setUrl(TextUtils.isEmpty(item.getUrl()) ? "" : item.getUrl());
        newItem.setContentid(TextUtils.isEmpty(item.getContentId()) ? "" : item.getContentId());
        newItem.setType(TextUtils.isEmpty(item.getType()) ? 0 : Integer.parseInt(item.getType()));
        newItem.setPageSource(pageSource);
        newItem.from=item.getFrom();
        newItem.original_id = item.getOriginal_id();
        newItem.path = item.getPath();

        NewsJumper.openNewsItem(currentActivity, newItem, false);
    }
}
