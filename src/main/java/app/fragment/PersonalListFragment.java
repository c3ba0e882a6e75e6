/*
 * Drives a personal page that shows slides, a grid of services and news rows, fed by cached or
 * event-posted entities or by a network load. Cached and posted entities go through applyEntity,
 * which reuses the show list already stored on the entity. Network results go through
 * onDataLoaded, which rebuilds the show and hide service lists by merging the new server lists
 * with the layout held by the last applied entity. After the first page, more news comes from a
 * category content request driven by the shared page counter and the stored category component.
 * PersonalEntity events posted on the event bus between afterViewInit and onDestroy are applied
 * and cached like fresh data.
 */
package app.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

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

import app.comment.NewsDataLoader;
import app.comment.NewsJumper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public abstract class PersonalListFragment<T extends View> extends NewsListFragment2<T, PersonalEntity> implements PersonalServiceView2.OnServiceClickListener {

    public static String refreshKeyPrefix = "personal_list_refresh_";
    public static String fileKeyPrefix = "personal_list_file_";
    /**
     * Set only in onDataLoaded, when the loaded menu has a category component with a non-empty
     * menu id. It is kept across later loads that lack one, and loadCategoryContent does nothing
     * while it is null.
     */
    protected PersonalMenuEntity.CategoryComponent categoryComponent;
    /**
     * Most recently applied or loaded entity, whether it came from the network, the cache or an
     * event; onMoreClick passes it to PersonalMoreActivity.
     */
    protected PersonalEntity lastEntity;
    /**
     * Set only by applyEntity, so it holds cached or event-posted data and never network results.
     * buildServiceLists reads its earlier show and hide lists as the previous layout to merge
     * against.
     */
    private PersonalEntity currentEntity;


    /**
     * Matches by id only and skips null entries. serviceItemEntity must be non-null.
     */
    private boolean containsService(List<PersonalServiceItemEntity> service, PersonalServiceItemEntity serviceItemEntity) {
        if (service == null) {
            return false;
        }
        for (int i = 0; i < service.size(); i++) {
            if (service.get(i) != null && service.get(i).getId() == serviceItemEntity.getId()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Fills the show list for cached or posted data without recomputing the hidden list. With
     * number n there are n*10-1 slots, so number 1 gives 9. If recommends fill all slots, only the
     * first 9 are shown. Otherwise all recommends are followed by every stored non-recommended
     * shown service, with no trimming to the slot count. With number 0 the slot count is -1, so
     * the show list ends up empty.
     */
    private void buildShowServices(PersonalEntity personalEntity) {
        if (isServiceListEmpty(personalEntity) && isRecommendsEmpty(personalEntity)) {
            return;
        }
        List<PersonalServiceItemEntity> list = new ArrayList<>();
        int reCommendSize = 0;
        if (!isRecommendsEmpty(personalEntity)) {
            list = personalEntity.getMenu().getService().getServices().getRecommends();
            reCommendSize = list.size();
        }
        int showSize = personalEntity.getMenu().getService().getNumber() * 10 - 1;
        List<PersonalServiceItemEntity> notRecommendShowServices = personalEntity.getMenu().getService().getServices().getNotRecommendShowServices();
        if (notRecommendShowServices == null) {
            notRecommendShowServices = new ArrayList<>();
        }
        List<PersonalServiceItemEntity> showServices = new ArrayList<>();

        if (reCommendSize >= showSize) {
            for (int i = 0; i < showSize; i++) {
                showServices.add(list.get(i));
            }
        } else {
            showServices.addAll(list);
            showServices.addAll(notRecommendShowServices);
        }
        personalEntity.getMenu().getService().getServices().setShowServices(showServices);
    }

    /**
     * Rebuilds the show and hide lists from freshly loaded data and writes them onto the new
     * entity. The parameter is the new entity, while this.currentEntity, which it shadows, holds
     * the earlier layout. Shown services are all recommends plus at most n*10-1 minus the
     * recommend count of non-recommended services.
     */
    private void buildServiceLists(PersonalEntity currentEntity) {
        if (isServiceListEmpty(currentEntity) && isRecommendsEmpty(currentEntity)) {
            return;
        }
        List<PersonalServiceItemEntity> recommends = new ArrayList<>();
        if (!isRecommendsEmpty(currentEntity)) {
            recommends = currentEntity.getMenu().getService().getServices().getRecommends();
        }
        List<PersonalServiceItemEntity> services = new ArrayList<>();
        if (!isServiceListEmpty(currentEntity)) {
            services = currentEntity.getMenu().getService().getServices().getService();
        }

        int reCommendSize = recommends.size();
        int number = currentEntity.getMenu().getService().getNumber();
        int allSize = recommends.size() + services.size();
        int showSize = number * 10 - 1;
        List<PersonalServiceItemEntity> allList = new ArrayList<>();
        allList.addAll(recommends);
        allList.addAll(services);

        // Null means no earlier layout exists. An earlier list that is empty but not null takes
        // the merge branch below, where it yields no non-recommended shown services and every
        // service ends up hidden.
        List<PersonalServiceItemEntity> notRecommendShowServices = null;
        if (!isNotRecommendShowNull(this.currentEntity)) {
            notRecommendShowServices = this.currentEntity.getMenu().getService().getServices().getNotRecommendShowServices();
        }
        List<PersonalServiceItemEntity> notRecommendHideServices = new ArrayList<>();
        if (!isHideServicesEmpty(this.currentEntity)) {
            notRecommendHideServices = this.currentEntity.getMenu().getService().getServices().getNotRecommendHideServices();
        }
        // Previously shown non-recommended services followed by the hidden ones
        List<PersonalServiceItemEntity> tempHideList = new ArrayList<>();
        if (notRecommendShowServices != null) {
            tempHideList.addAll(notRecommendShowServices);
        }
        tempHideList.addAll(notRecommendHideServices);

        List<PersonalServiceItemEntity> showServices = new ArrayList<>();
        List<PersonalServiceItemEntity> hideServices = new ArrayList<>();
        // When recommends alone fill the slots, the overflow recommends and all services are
        // hidden, and the earlier non-recommended show list is stored back unchanged.
        if (reCommendSize >= showSize) {
            for (int i = 0; i < showSize; i++) {
                showServices.add(recommends.get(i));
            }
            for (int i = showSize; i < allSize; i++) {
                hideServices.add(allList.get(i));
            }
        } else {
            showServices.addAll(recommends);
            List<PersonalServiceItemEntity> temp = new ArrayList<>();
            if (notRecommendShowServices == null) {
                // First layout: services are taken in server order. For example, number 1 (9
                // slots) with 4 recommends and 10 services shows services 0 to 4, and hides
                // allList indices 9 to 13, which are services 5 to 9.
                for (int k = 0; k < showSize - reCommendSize && k < services.size(); k++) {
                    temp.add(services.get(k));
                }
                for (int i = showSize; i < allSize; i++) {
                    hideServices.add(allList.get(i));
                }

            } else {
                // Keeps as many shown services as were shown before, capped by the free slots. The
                // items are taken from the earlier show list, keeping their earlier order.
                for (int k = 0; k < showSize - reCommendSize && k < notRecommendShowServices.size() && k < services.size(); k++) {
                    temp.add(notRecommendShowServices.get(k));
                }
                // Earlier shown services that no longer fit go first, then the earlier hidden
                // ones, each keeping its relative order in the hidden list.
                for (int i = temp.size(); i < tempHideList.size(); i++) {
                    hideServices.add(tempHideList.get(i));
                }

                // Services new to this load, neither shown nor already hidden, are appended at the
                // end of the hidden list in server order.
                List<PersonalServiceItemEntity> temp2 = new ArrayList<>();
                for (int i = 0; i < services.size(); i++) {
                    if (containsService(hideServices, services.get(i)) || containsService(temp, services.get(i))) {

                    } else {
                        temp2.add(services.get(i));
                    }
                }
                hideServices.addAll(temp2);

                // Drops entries whose id is gone from the new recommends and services, and
                // refreshes the rest with the new names and icons. This runs after placement, so a
                // removed shown service frees its slot without the slot being refilled in this
                // pass.
                pruneMissingServices(currentEntity, temp);
                pruneMissingServices(currentEntity, hideServices);
            }
            notRecommendShowServices = temp;
            showServices.addAll(notRecommendShowServices);
        }
        if (!isRecommendsEmpty(currentEntity) || !isServiceListEmpty(currentEntity)) {
            currentEntity.getMenu().getService().getServices().setNotRecommendShowServices(notRecommendShowServices);
            currentEntity.getMenu().getService().getServices().setNotRecommendHideServices(hideServices);
            currentEntity.getMenu().getService().getServices().setShowServices(showServices);
        }
    }

    private boolean isAllEmpty(PersonalEntity currentEntity) {
        return isSlidesEmpty(currentEntity) && isNewsEmpty(currentEntity);
    }

    /**
     * Shows an entity that needs no network merge and records it as both the current layout and
     * the last entity.
     */
    private void applyEntity(PersonalEntity personalEntity) {
        currentEntity = personalEntity;
        lastEntity = personalEntity;
        // With no slides and no news, a network refresh is forced and services are not rebuilt.
        if (isAllEmpty(personalEntity)) {
            refreshIfNeeded(true);
        } else {
            if (!isSlidesEmpty(personalEntity)) {
                bindSlide(personalEntity.getMenu().getSlides());
            }
            buildShowServices(personalEntity);
            if (!isNewsEmpty(personalEntity)) {
                List<PersonalNewItem> personalNewItems = personalEntity.getMenu().getPersonalNewItems();
                clearData();
                showNewsItems(personalNewItems);
                // A full page of stored news (at least pageSize items) advances page, so the next
                // category request asks for the following page.
                if (personalNewItems.size() >= pageSize) {
                    page++;
                }
            }
        }
    }

    /**
     * Edits entries in place. An entry survives only if some recommend or service shares its id, and
     * each match copies that item's display fields into the entry.
     */
    private void pruneMissingServices(PersonalEntity currentEntity, List<PersonalServiceItemEntity> entries) {
        // Runs only when the entity has some recommends or services and entries is non-empty.
        // Removals are collected first and applied with removeAll after the loop, so the index
        // walk is not disturbed. An entry matched in both lists takes the service's fields last.
        if ((!isRecommendsEmpty(currentEntity) || !isServiceListEmpty(currentEntity)) && entries != null && entries.size() != 0) {
            List<PersonalServiceItemEntity> recommends = currentEntity.getMenu().getService().getServices().getRecommends();
            List<PersonalServiceItemEntity> services = currentEntity.getMenu().getService().getServices().getService();
            List<PersonalServiceItemEntity> removedServices = new ArrayList<>();
            int j;
            for (int i = 0; i < entries.size(); i++) {
                boolean exist = false;
                for (j = 0; recommends != null && j < recommends.size(); j++) {
                    if (mergeServiceItem(entries.get(i), recommends.get(j))) {
                        exist = true;
                    }
                }
                for (j = 0; services != null && j < services.size(); j++) {
                    if (mergeServiceItem(entries.get(i), services.get(j))) {
                        exist = true;
                    }
                }
                if (!exist) {
                    removedServices.add(entries.get(i));
                }
            }
            entries.removeAll(removedServices);
        }
    }

    /**
     * Returns true on an id match after copying src's display fields (name, icons, source,
     * recommend flag) onto dst. On a mismatch dst is left untouched.
     */
    private boolean mergeServiceItem(PersonalServiceItemEntity dst, PersonalServiceItemEntity src) {
        if (dst.getId() == src.getId()) {
            dst.setName(src.getName());
            dst.setIco(src.getIco());
            dst.setFrom(src.getFrom());
            dst.setBig_ico(src.getBig_ico());
            dst.setRecommend(src.getRecommend());
            dst.setFrom(src.getFrom());
            return true;
        }
        return false;
    }

    @Override
    protected String getKeyPrefix() {
        return refreshKeyPrefix;
    }

    @Override
    protected String getFilePrefix() {
        return fileKeyPrefix;
    }

    /**
     * Nothing is appended here; later pages arrive through loadCategoryContent instead.
     */
    @Override
    protected void appendData(PersonalEntity personalEntity) {

    }

    @Override
    protected void requestFirstPage(NewsDataLoader.ItemActionListener itemActionListener) {
        // Only the first page comes from the personal menu request; later pages use the category
        // request in requestNextPage.
        NewsDataLoader.getInstance().requestPersonalData(currentActivity, channelId, itemActionListener);
    }

    @Override
    protected void requestNextPage(NewsDataLoader.ItemActionListener itemActionListener) {
        loadCategoryContent();
    }

    @Override
    protected void afterViewInit() {
        super.afterViewInit();
        // Routes posted PersonalEntity events to updateState; the matching unregister is in
        // onDestroy.
        EventBus.getDefault().register(this, "updateState", PersonalEntity.class);
    }

    @Override
    protected void showCachedData(PersonalEntity personalEntity) {
        // Cached data is drawn first, then refreshIfNeeded is called with false. An empty cache
        // has already triggered a call with true inside applyEntity.
        applyEntity(personalEntity);
        refreshIfNeeded(false);
    }

    @Override
    protected void showFirstPage(PersonalEntity personalEntity) {
        // Uses the same empty test as applyEntity: the no-data view is shown only when both slides
        // and news are missing.
        if (isAllEmpty(personalEntity)) {
            this.loadingView.showNoData();
        } else {
            this.loadingView.hideLoading();
        }
    }

    @Override
    protected void onDataLoaded(PersonalEntity personalEntity) {
        // Network data updates lastEntity but not currentEntity, so the next buildServiceLists
        // still merges against the last cached or posted layout.
        this.lastEntity = personalEntity;
        if (!isSlidesEmpty(personalEntity)) {
            bindSlide(personalEntity.getMenu().getSlides());
        }
        buildServiceLists(personalEntity);
        // A present but empty news list still clears and redraws; only a missing one falls through
        // to clearing alone.
        if (personalEntity != null && personalEntity.getMenu() != null && personalEntity.getMenu().getPersonalNewItems() != null) {
            clearData();
            showNewsItems(personalEntity.getMenu().getPersonalNewItems());
            // The category request starts right after the menu news is drawn, and its items are
            // added through showNewsItems.
            if (personalEntity.getMenu().getCategory_component() != null && !TextUtils.isEmpty(personalEntity.getMenu().getCategory_component().getMenu_id())) {
                this.categoryComponent = personalEntity.getMenu().getCategory_component();
                loadCategoryContent();
            }
        } else {
            clearData();
        }
        // The entity is cached after buildServiceLists has written its show and hide lists, so a
        // later cached load can reuse them through buildShowServices.
        saveCache(personalEntity);
    }

    @Override
    public void onItemClick2(View view, int position, PersonalServiceItemEntity item) {
        // Converts a tapped service into a news item for NewsJumper. Empty strings become empty
        // text or 0, while a non-numeric appid or type makes Integer.parseInt throw
        // NumberFormatException.
        if (item == null) {
            return;
        }
        NewItem newsItemEntity = new NewItem();
        newsItemEntity.setTitle(!TextUtils.isEmpty(item.getName()) ? item.getName() : "");
        newsItemEntity.setSuspensiontype("" + item.getSuspensiontype());
        newsItemEntity.setAppid(!TextUtils.isEmpty(item.getAppid()) ? Integer.parseInt(item.getAppid()) : 0);
        newsItemEntity.setUrl(!TextUtils.isEmpty(item.getUrl()) ? item.getUrl() : "");
        newsItemEntity.setContentid(!TextUtils.isEmpty(item.getContentId()) ? item.getContentId() : "");
        newsItemEntity.setType(!TextUtils.isEmpty(item.getType()) ? Integer.parseInt(item.getType()) : 0);
        newsItemEntity.setPageSource(this.pageSource);
        newsItemEntity.from = item.getFrom();
        newsItemEntity.original_id = item.getOriginal_id();
        newsItemEntity.path = item.getPath();
        NewsJumper.openNewsItem(this.currentActivity, newsItemEntity, false);
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Wraps one category response into list rows and advances page. On page 1, a header row with
     * textStatus 1 and the part name comes first, so 5 items with a part name give 6 rows.
     * Pull-to-load is switched on or off from the response's next-page flag. categoryComponent
     * must already be set; a null response yields an empty list and leaves page unchanged.
     */
    protected List<PersonalNewItem> buildNewsItems(NewsItemEntity itemEntity) {
        List<PersonalNewItem> list = new ArrayList();
        if (itemEntity != null) {
            int size = itemEntity.getLists().size();
            if (!TextUtils.isEmpty(this.categoryComponent.getPart_name()) && this.page == 1) {
                PersonalNewItem personalNewItem1 = new PersonalNewItem();
                personalNewItem1.part_name = this.categoryComponent.getPart_name();
                personalNewItem1.textStatus = 1;
                list.add(personalNewItem1);
            }
            for (int i = 0; i < size; i++) {
                PersonalNewItem personalNewItem = new PersonalNewItem();
                personalNewItem.newItem = itemEntity.getLists().get(i);
                personalNewItem.part_name = this.categoryComponent.getPart_name();
                list.add(personalNewItem);
            }
            this.page++;
            if (!itemEntity.isNextpage()) {
                this.listView.setPullLoadEnabled(false);
            } else {
                this.listView.setPullLoadEnabled(true);
            }
        }
        return list;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // Paging starts off. buildNewsItems enables pull-to-load only when a category response
        // reports another page.
        this.listView.setScrollLoadEnabled(false);
        this.listView.setPullLoadEnabled(false);
    }

    protected boolean isNewsEmpty(PersonalEntity personalEntity) {
        return personalEntity == null || personalEntity.getMenu() == null || personalEntity.getMenu().getPersonalNewItems() == null || personalEntity.getMenu().getPersonalNewItems().size() == 0;
    }

    @Override
    public void onMoreClick() {
        Intent intent = new Intent(currentActivity, PersonalMoreActivity.class);
        intent.putExtra("entity", this.lastEntity);
        startActivity(intent);
        AnimationUtil.setActivityAnimation(currentActivity, 0);
    }

    protected boolean isHideServicesEmpty(PersonalEntity personalEntity) {
        return personalEntity == null || personalEntity.getMenu() == null || personalEntity.getMenu().getService() == null || personalEntity.getMenu().getService().getServices() == null || personalEntity.getMenu().getService().getServices().getNotRecommendHideServices() == null || personalEntity.getMenu().getService().getServices().getNotRecommendHideServices().size() == 0;
    }

    protected boolean isRecommendsEmpty(PersonalEntity personalEntity) {
        return personalEntity == null || personalEntity.getMenu() == null || personalEntity.getMenu().getService() == null || personalEntity.getMenu().getService().getServices() == null || personalEntity.getMenu().getService().getServices().getRecommends() == null || personalEntity.getMenu().getService().getServices().getRecommends().size() == 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    protected boolean isServiceListEmpty(PersonalEntity personalEntity) {
        return personalEntity == null || personalEntity.getMenu() == null || personalEntity.getMenu().getService() == null || personalEntity.getMenu().getService().getServices() == null || personalEntity.getMenu().getService().getServices().getService() == null || personalEntity.getMenu().getService().getServices().getService().size() == 0;
    }

    /**
     * Unlike the other checks, an empty list counts as present here. buildServiceLists relies on
     * this to tell an empty earlier layout from no earlier layout.
     */
    protected boolean isNotRecommendShowNull(PersonalEntity personalEntity) {
        return personalEntity == null || personalEntity.getMenu() == null || personalEntity.getMenu().getService() == null || personalEntity.getMenu().getService().getServices() == null || personalEntity.getMenu().getService().getServices().getNotRecommendShowServices() == null;
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases pulltoRefreshListView) {
        if (currentActivity == null) {
            return;
        }
        this.isRefresh = false;
        loadNextPage();
    }

    protected boolean isSlidesEmpty(PersonalEntity personalEntity) {
        return personalEntity == null || personalEntity.getMenu() == null || personalEntity.getMenu().getSlides() == null || personalEntity.getMenu().getSlides().getLists() == null || personalEntity.getMenu().getSlides().getLists().size() == 0;
    }

    protected void loadCategoryContent() {
        if (this.categoryComponent == null) {
            return;
        }
        // Requests the category's current page. Success ends the refresh and adds the built rows;
        // failure only ends the loading and refresh states, leaving page unchanged.
        CTMediaCloudRequest.getInstance().requestCategoryContent(this.categoryComponent.getMenu_id(), this.page, NewsItemEntity.class, new CmsSubscriber<NewsItemEntity>(this.currentActivity) {
            @Override
            public void onSuccess(NewsItemEntity newsItemEntity) {
                finishRefresh(true, null);
                loadingView.setIsLoading(false);
                showNewsItems(buildNewsItems(newsItemEntity));
            }

            @Override
            public void onFailure(String str) {
                loadingView.setIsLoading(false);
                finishRefresh(false, null);
            }
        });
    }

    /**
     * Event bus handler that applies and caches an entity with a menu and ignores anything else.
     */
    public void updateState(PersonalEntity personalEntity) {
        if (personalEntity != null && personalEntity.getMenu() != null) {
            applyEntity(personalEntity);
            saveCache(personalEntity);
        }
    }

    /**
     * Subclasses render the given rows. applyEntity and onDataLoaded call clearData first, but
     * category results arrive with no clear in between.
     */
    protected abstract void showNewsItems(List<PersonalNewItem> list);
}
