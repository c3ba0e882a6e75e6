/*
 * Shows the child columns of one top-level menu as pages in a tabbed pager, and keeps the user's
 * chosen columns in a local database table and in shared app data. bindData must supply the
 * MenuEntity first. initData builds the starting list, and initView creates the pager adapter and,
 * for menus with children, the tab header. afterViewInit then starts loadMenuData, which merges
 * server submenus, recommended columns and grouped columns with the cached selection on a
 * background thread, then posts to updateHandler to refresh the tabs on the UI side. EventBus
 * events add, remove, reorder or select tabs and show or hide a playback overlay, and lifecycle
 * calls are passed on to the current child fragment.
 */
package app.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.consult.ui.RankConsultFragment;

import com.drabetro.cloud.activities.HomeBaseActivity;
import com.drabetro.cloud.activities.IndicatorSelectAty;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.EBAudioVoiceVisiEntity;
import com.drabetro.cloud.entities.EBCategoryEntity;
import com.drabetro.cloud.entities.IndicatorEntity;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.fragments.LinkFragment;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.service.FiveAudioPlayService;
import com.drabetro.cloud.service.VoiceReadService;
import com.drabetro.cloud.views.AudioVoiceControlView;
import com.drabetro.cloud.views.NoviceBootOverlay;
import com.drabetro.cloud.views.SlideViewPager;
import com.drabetro.common.IntPair;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.AnimationUtil;
import com.cytero.librarys.utils.BgTool;
import com.cytero.librarys.utils.StringUtils;
import com.cytero.librarys.utils.XmlUtils;
import com.viewpagerindicator.TabPageIndicator;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.adapter.BaseMenuPagerAdapter;
import app.comment.DataManager;
import app.db.DbManager;
import app.db.EntityStore;
import app.track.PageTrackManager;

/**
 * currentIndex is the selected page, shared by the tab indicator, the event handlers and lifecycle
 * forwarding. menuChilds is filled on the worker thread and handed to the adapter when
 * updateHandler runs.
 */
@SuppressLint({"ValidFragment", "UseSparseArrays"})
public class NewsContainerFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    //一级菜单的子菜单
    protected ArrayList<MenuChildEntity> menuChilds = null;
    protected SlideViewPager viewPager;
    protected BaseMenuPagerAdapter pagerAdapter;
    protected TabPageIndicator tabIndicator;
    protected MenuEntity menuEntity = null;
    // menuId is set only in loadMenuData from the bound menu. It keys the cached database rows,
    // the stored version value and the lists published to AppData.
    protected int currentIndex, menuId;
    // headerView and dragView exist only for menus with children, because the header stub is
    // inflated only in that case.
    protected View dragView, headerView;
    // Receives forwarded back, tab pause/resume and isNeedBack calls. For a menu with children it
    // stays null until the first load finishes or a page is selected.
    protected BaseFragment currentFragment;
    private ViewStub headerStub;

    // EventBus handler that afterViewInit registers by method name. Events with no entity, or
    // whose entity belongs to another parent menu, are ignored, so menuEntity must already be
    // bound. Type 0 adds or selects a column, 1 removes it, 2 applies a new order and 3 selects a
    // position.
    public void EBCategoryUpdate(EBCategoryEntity entity) {
        if (entity.getEntity() != null && entity.getEntity().getParentid() == menuEntity.getMenuid()) {
            switch (entity.Type) {
                // 添加栏目
                case 0:
                    MenuChildEntity menuChildEntity = entity.getEntity();
                    //检查栏目是否存在,存在则选中
                    for (int i = 0; i < pagerAdapter.getMenuChildrenList().size(); i++) {
                        if (pagerAdapter.getMenuChildrenList().get(i).getMenuid() == menuChildEntity.getMenuid()) {
                            currentIndex = i;
                            tabIndicator.setCurrentItem(i);
                            tabIndicator.notifyDataSetChanged();
                            return;
                        }
                    }

                    // The sort value comes from the adapter count before the add: with a count of
                    // 4 the new column gets sort 4 - 1 = 3 and becomes the last entry.
                    menuChildEntity.setSort(pagerAdapter.getCount() - 1);
                    pagerAdapter.addMenuChild(entity.getEntity());
                    currentIndex = pagerAdapter.getMenuChildrenList().size() - 1;
                    // The indicator is refreshed before the new last index is selected, so a tab
                    // for that index exists when setCurrentItem runs.
                    tabIndicator.notifyDataSetChanged();
                    tabIndicator.setCurrentItem(pagerAdapter.getMenuChildrenList().size() - 1);
                    break;
                // 移除栏目
                case 1:
                    pagerAdapter.removeMenuChild(entity.getEntity());
                    tabIndicator.notifyDataSetChanged();
                    break;
                // 排序栏目
                case 2:
                    // A reorder event without a list changes nothing. Otherwise the selected index
                    // is taken from the event entity's position once the new order is in place.
                    if (entity.lists != null) {
                        pagerAdapter.setMenuChildren(entity.lists);
                        tabIndicator.notifyDataSetChanged();
                        currentIndex = entity.getEntity().getPosition();
                        tabIndicator.setCurrentItem(currentIndex);
                    }
                    break;
                // 点击栏目
                case 3:
                    currentIndex = entity.position;
                    tabIndicator.setCurrentItem(entity.position);
                    break;
                default:
                    break;
            }
        }
    }

    // Saves one column through entityStore. It is called from the loader's worker thread on a
    // first load, so initData must already have created the store.
    public void saveMenuChild(MenuChildEntity entity) {
        DbManager.getInstance(currentActivity).save(entityStore, entity);
    }

    // Returns the current page only when the adapter marks that index as a link page and the
    // fragment really is a LinkFragment. Otherwise it returns null, including before the adapter
    // exists.
    public LinkFragment getChannelFragment() {
        if (pagerAdapter != null && pagerAdapter.isLinkAt(currentIndex)
                && pagerAdapter.getItem(currentIndex) instanceof LinkFragment) {

            return (LinkFragment) pagerAdapter.getItem(currentIndex);
        }

        return null;
    }

    /**
     * 是否加载过数据的标志
     **/
    protected boolean loaded = false;
    // Created in initData and used for every save, delete and query of the cached columns.
    private EntityStore<MenuChildEntity> entityStore;
    // Badge that is made visible when DataManager reports an update for this menu, and hidden
    // again when the selector opens.
    private ImageView updateIndicator;

    // pagePath grows by one tab name per page selection, joined with '/', and is passed to page
    // tracking.
    protected String pageSource, pagePath;
    protected String pageTag;
    // These two ids are the keys of the recommended group and the subscribed group in menuList and
    // in the group headers.
    protected int recommendId = -2, subscribeId = -1;
    // A targetMenuId of -1 turns off scrollToTargetItem. Otherwise a column must match both the
    // menu id and the content id.
    protected int targetMenuId = -1, targetContentId = 0;
    protected String extraTitle;
    protected boolean supportAddDesk;

    // The page source falls back to the menu name when no pageSource argument was given.
    // menuChilds is the list from initData, so for a menu without children the adapter starts with
    // that single self entry.
    protected BaseMenuPagerAdapter createPagerAdapter() {
        return new BaseMenuPagerAdapter(
                getChildFragmentManager(),
                menuChilds,
                pageSource == null ? menuEntity.getName() : pageSource,
                changeViewByLink);
    }


    // Created in a field initializer, so it is bound to the looper of the thread that constructs
    // the fragment, and the worker's result message is handled there. It does nothing once the
    // activity is finishing. Otherwise it passes the filled menuChilds to the adapter, takes page
    // 0 as currentFragment, sets loaded and applies any target scroll.
    @SuppressLint("HandlerLeak")
    private Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (currentActivity.isFinishing()) {
                return;
            }
            pagerAdapter.setMenuChildren(menuChilds);
            if (pagerAdapter.getItem(0) != null) {
                currentFragment = pagerAdapter.getItem(0);
            }
            tabIndicator.notifyDataSetChanged();
            loaded = true;
            scrollToTargetItem();
        }

    };

    // Factory hook, so a subclass can supply its own page listener to initTabIndicator.
    protected PageChangeListener createPageChangeListener() {
        return new PageChangeListener();
    }

    // Runs only for menus with children, after the header stub is inflated. setViewPager depends
    // on initView having set the adapter first. The drag layout's click reaches onClick, which
    // opens the selector.
    protected void initTabIndicator(View headerView) {
        tabIndicator = (TabPageIndicator) headerView.findViewById(R.id.indicator);
        tabIndicator.setTop(secondNavIsTop);
        tabIndicator.setViewPager(viewPager);
        tabIndicator.setOnPageChangeListener(createPageChangeListener());
        dragView = findView(headerView, R.id.mfragedragview);
        dragViewLayout = findView(headerView, R.id.mfragedragview_layout);
        dragViewLayout.setOnClickListener(this);
        applyHeaderStyle();
        updateIndicator = findView(R.id.update_indicator);
        if (DataManager.getInstance().hasUpdate(menuEntity, currentActivity)) {
            updateIndicator.setVisibility(View.VISIBLE);
        }
    }

    // Runs only when the menu has children and a submenu list. The merge runs on a new
    // HandlerThread whose looper is quit after the result is posted, so each call starts and ends
    // its own thread.
    private void loadMenuData(final MenuEntity menu) {
        if (menu != null && menu.isHaschild() && menuEntity.getSubmenu() != null) {
            final IndicatorEntity subEntity = AppData.getInstance().getSubEntity(currentActivity);
            menuId = menu.getMenuid();
            final HandlerThread ht = new HandlerThread("loaddata");
            ht.start();
            Handler workerHandler = new Handler(ht.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    //为栏目设置parentid
                    setChildParentIds(subEntity);
                    // Every fetched column is stamped with this menu's id, so the later database
                    // lookups by parentid find them.
                    setSubmenuParentIds(menu);
                    // indicatorList holds name-only group headers for AppData. indicatorTempList
                    // holds the same groups with their children. menuList maps each group id to
                    // its children.
                    ArrayList<IndicatorEntity.Indicator> indicatorList = new ArrayList<>();
                    List<IndicatorEntity.Indicator> indicatorTempList = new ArrayList<>();//暂时存放 频道/推荐的元素
                    HashMap<Integer, List<MenuChildEntity>> menuList = new HashMap<>();

                    if (subEntity != null) {
                        indicatorTempList.addAll(subEntity.getList());
                    }
                    for (int i = 0; i < indicatorTempList.size(); i++) {
                        // The header copies carry only the id and the name; the children stay in
                        // indicatorTempList.
                        IndicatorEntity.Indicator indicator = new IndicatorEntity().new Indicator();
                        indicator.setId(indicatorTempList.get(i).getId());
                        indicator.setName(indicatorTempList.get(i).getName());
                        indicatorList.add(indicator);
                        for (int j = 0; j < indicatorTempList.get(i).getChildren().size(); j++) {//设置子菜单不被选中
                            indicatorTempList.get(i).getChildren().get(j).setIsuse(-1);
                        }
                    }

                    // The subscribed group is put at index 0 and the recommended group below at
                    // index 1. With both present plus fetched groups A and B, the order is
                    // subscribed, recommended, A, B.
                    List<MenuChildEntity> subeEntityList = menu.getSubmenu();

                    if (subeEntityList != null) {
                        IndicatorEntity.Indicator indicator = new IndicatorEntity().new Indicator();
                        indicator.setId(subscribeId);
                        indicator.setName(currentActivity.getString(R.string.subscribe_default));
                        indicatorList.add(0, indicator);
                        indicator.setChildren(subeEntityList);
                        indicatorTempList.add(0, indicator);
                    }
                    if (subEntity != null && subEntity.getRecommend() != null) {

                        List<MenuChildEntity> recommend = subEntity.getRecommend();
                        IndicatorEntity.Indicator indicator = new IndicatorEntity().new Indicator();
                        indicator.setId(recommendId);
                        for (MenuChildEntity entity : recommend) {
                            // Recommended columns are also flagged as recommended, which the cache
                            // pass later uses to mark them again inside the recommendId group.
                            entity.setIsuse(-1);
                            entity.setRecommend(true);
                        }
                        indicator.setName(currentActivity.getString(R.string.recommed));
                        indicatorList.add(1, indicator);
                        indicator.setChildren(recommend);
                        indicatorTempList.add(1, indicator);
                    }

                    // A version number is stored per menu id in XmlUtils key-value storage. For
                    // example, with 3 stored and server version 4, the key becomes 4 and this
                    // menu's cached rows are deleted, so listCache below comes back empty and the
                    // server order is used.
                    int version = XmlUtils.getInstance(currentActivity).getKeyIntValue("last_version" + menuId, 0);
                    if (menu.getVersion() > version) {
                        XmlUtils.getInstance(currentActivity).saveKey("last_version" + menuId, menu.getVersion());
                        DbManager.getInstance(currentActivity).delete(entityStore, MenuChildEntity.class, "parentid =?", new String[]{String.valueOf(menuId).trim()});
                    }

                    // Cached selection rows for this menu, read from the menuchilds table by
                    // parentid.
                    List<MenuChildEntity> listCache = DbManager.getInstance(currentActivity).queryList(entityStore, MenuChildEntity.class, "menuchilds", " where parentid =?", new String[]{String.valueOf(menuId).trim()});
                    // On a first load the server submenu becomes the selection in its given order.
                    // Each column gets sort equal to its index and isuse 0, and is saved.
                    if (listCache == null || listCache.isEmpty()) {//从来没有保存过数据 直接保存接口数据
                        if (subeEntityList != null) {
                            for (int i = 0; i < subeEntityList.size(); i++) {
                                MenuChildEntity menuChildEntity = subeEntityList.get(i);//获取原始数据
                                menuChildEntity.setParentid(menuId);
                                menuChildEntity.setSort(i);
                                menuChildEntity.setIsuse(0);
                                menuChilds.add(menuChildEntity);
                                saveMenuChild(menuChildEntity);
                            }
                        }

                        // Every group, including the subscribed and recommended ones added above,
                        // is mapped by its id for the selector.
                        if (indicatorTempList.size() > 0) {
                            for (int i = 0; i < indicatorTempList.size(); i++) {
                                List<MenuChildEntity> child = indicatorTempList.get(i).getChildren();
                                menuList.put(indicatorTempList.get(i).getId(), child);
                            }
                        } else if (subeEntityList != null) {
                            menuList.put(subscribeId, subeEntityList);
                        }

                    } else {//存储过数据的

                        // Ids from the cache and from the fetched groups are collected with lookup
                        // maps. If a column appears in several groups, listDlMap keeps the entity
                        // put last.
                        List<Integer> listDb = new ArrayList<>();//存放数据库中的数据
                        List<Integer> listDl = new ArrayList<>();//存放接口数据中的栏目id
                        SparseArray<MenuChildEntity> listDbMap = new SparseArray<>();
                        SparseArray<MenuChildEntity> listDlMap = new SparseArray<>();
                        for (int i = 0; i < listCache.size(); i++) {
                            listDb.add(listCache.get(i).getMenuid());
                            listDbMap.put(listCache.get(i).getMenuid(), listCache.get(i));
                        }
                        if (indicatorTempList.size() > 0) {
                            for (int i = 0; i < indicatorTempList.size(); i++) {
                                List<MenuChildEntity> child = indicatorTempList.get(i).getChildren();
                                for (int j = 0; j < child.size(); j++) {//存放 接口数据中的 频道/推荐的数据
                                    listDl.add(child.get(j).getMenuid());
                                    listDlMap.put(child.get(j).getMenuid(), child.get(j));
                                }
                                menuList.put(indicatorTempList.get(i).getId(), indicatorTempList.get(i).getChildren());
                            }
                        } else if (subeEntityList != null) {
                            for (int i = 0; i < subeEntityList.size(); i++) {
                                listDl.add(subeEntityList.get(i).getMenuid());
                                listDlMap.put(subeEntityList.get(i).getMenuid(), subeEntityList.get(i));
                            }
                            menuList.put(subscribeId, subeEntityList);
                        }

                            /* 选择数据部分 */
                        for (int i = 0; i < listDb.size(); i++) {
                            if (listDl.contains(listDb.get(i))) {
                                //数据库中的已选数据
                                MenuChildEntity entity = listDlMap.get(listDb.get(i));
                                entity.setParentid(menuId);
                                entity.setIsuse(0);
                                menuChilds.add(entity);

                                // The same column is also marked selected in its own category
                                // group and, if recommended, in the recommended group, so the
                                // selector shows it as chosen there.
                                List<MenuChildEntity> temp = menuList.get(entity.getCategoryid());
                                for (MenuChildEntity childEntity : temp) {//选中栏目管理中的数据被选中
                                    if (childEntity.getMenuid() == entity.getMenuid()) {
                                        childEntity.setParentid(menuId);
                                        childEntity.setIsuse(0);
                                    }
                                }
                                if (entity.isRecommend()) {
                                    List<MenuChildEntity> temp2 = menuList.get(recommendId);
                                    for (MenuChildEntity childEntity : temp2) {//推荐
                                        if (childEntity.getMenuid() == entity.getMenuid()) {
                                            childEntity.setParentid(menuId);
                                            childEntity.setIsuse(0);
                                        }
                                    }
                                }
                            } else {
                                //栏目管理数据中不存在的数据库数据
                                MenuChildEntity entity = listDbMap.get(listDb.get(i));
                                removeMenuChild(entity);
                            }
                        }

                    }

                    // Results go to AppData keyed by menuId before the main handler is notified.
                    // The thread's looper is quit last.
                    AppData.getInstance().setMenus(currentActivity, indicatorList, menuId);
                    AppData.getInstance().setMenusHashMap(currentActivity, menuId, menuList);
                    updateHandler.sendEmptyMessage(1);
                    ht.quit();

                }
            };
            workerHandler.sendEmptyMessage(1);
        }

    }

    // Needs a target and at least two columns. It selects the first column that matches both the
    // target menu id and the target content id.
    protected void scrollToTargetItem() {
        if (targetMenuId == -1 || pagerAdapter == null || pagerAdapter.getMenuChildrenList() == null || pagerAdapter.getMenuChildrenList().size() <= 1) {
            return;
        }
        int size = pagerAdapter.getMenuChildrenList().size();
        for (int i = 0; i < size; i++) {
            MenuChildEntity entity = pagerAdapter.getMenuChildrenList().get(i);
            if (entity != null && entity.getMenuid() == targetMenuId && entity.getContentId() == targetContentId) {
                viewPager.setCurrentItem(i);
                BaseFragment fragment = pagerAdapter.getItem(i);
                if (fragment instanceof RankConsultFragment) {
                }
                break;
            }
        }
    }

    // Deletes this entity's cached row. The merge uses it for columns the server no longer offers.
    public void removeMenuChild(MenuChildEntity entity) {
        DbManager.getInstance(currentActivity).delete(entityStore, entity);
    }

    /**
     * @param init 数据初始化
     **/
    @Override
    protected void initData(Bundle init) {
        // Reset whenever data is initialised; only updateHandler sets it true again.
        loaded = false;
        // 自己数据实体
        menuChilds = new ArrayList<>();

        //没有子菜单的一级菜单，直接使用自己的数据加载
        if (menuEntity != null && !menuEntity.isHaschild()) {
            // The menu's own fields form that single page, and its parentid is set to its own menu
            // id.
            MenuChildEntity child = new MenuChildEntity(menuEntity.getMenuid(), menuEntity.getSort(), menuEntity.getListid(), menuEntity.getType(), menuEntity.getName(), menuEntity.getIcon(), menuEntity.getIconcolor(), menuEntity.getAppid(), menuEntity.getChannelId());
            child.setCohereType(menuEntity.getCohereType());
            child.setChannelBanner(menuEntity.getChannelBanner());
            child.setParentid(child.getMenuid());
            menuChilds.add(child);
        }

        if (getArguments() != null) {
            supportAddDesk = getArguments().getBoolean("isSupportAddDesk", false);
            pageSource = getArguments().getString("pageSource");
            // pagePath is the pageChangeSource argument plus '/' plus the first submenu name, or
            // just '/' when there is no submenu. A missing argument puts the text null in front,
            // following Java string joining.
            pagePath = getArguments().getString("pageChangeSource") + "/" + (this.menuEntity == null || this.menuEntity.getSubmenu() == null || this.menuEntity.getSubmenu().size() <= 0 ? "" : this.menuEntity.getSubmenu().get(0).getName());
        }

        // Must exist before loadMenuData's worker saves, deletes or queries rows.
        entityStore = new EntityStore<>(currentActivity);

    }

    /**
     * 界面初始化
     **/
    @Override
    protected void initView(View view) {
        // The adapter is created and attached before the indicator binds to the pager. A menu
        // without children takes its single page as currentFragment at once, because no page
        // selection event will set it.
        headerStub = findView(R.id.newscontainer_header);
        viewPager = findView(R.id.card_news_container_slideViewPager);
        pagerAdapter = createPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        if (menuEntity != null) {
            if (menuEntity.isHaschild()) {
                headerView = headerStub.inflate();
                initTabIndicator(headerView);
            } else if (pagerAdapter.getCount() > 0 && pagerAdapter.getItem(0) != null) {
                currentFragment = pagerAdapter.getItem(0);
            }
        }
        // Shows the playback overlay right away if voice reading or audio playback is already
        // running.
        initVoiceControl();
    }

    // When the second navigation sits on top and topTitleHeight is not -1, the header height is
    // forced to the title height. dragView gets an icon background only when it is a TextView.
    protected void applyHeaderStyle() {
        if (secondNavIsTop && topTitleHeight != -1) {
            headerView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, topTitleHeight));
        }
        if (dragView instanceof TextView) {
            BgTool.setTextBgIcon(currentActivity, (TextView) dragView, R.string.txicon_heavy_snow, R.color.color_636363);
        }
    }

    @Override
    public void bindData(MenuEntity menuEntity) {
        this.menuEntity = menuEntity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mfragedragview_layout:
                openMenuSelector(0);
                break;
            default:
                break;
        }
    }

    protected View dragViewLayout;

    // Passes the current columns, selected index, menu id, add-to-desk flag and starting tab to
    // the selector activity. firstMenuId is an empty string when no menu is bound. If the update
    // badge is visible, opening the selector clears it in DataManager and on screen.
    protected void openMenuSelector(int tabIndex) {
        ArrayList<MenuChildEntity> list = pagerAdapter.getMenuChildrenList();
        startActivity(new Intent(currentActivity, IndicatorSelectAty.class)
                .putExtra("index", currentIndex)
                .putExtra("lists", list)
                .putExtra("menuID", menuId)
                .putExtra("isSupportAddDesk", supportAddDesk)
                .putExtra("tabIndex", tabIndex)
                .putExtra("firstMenuId", menuEntity != null ? menuEntity.getMenuid() : ""));
        AnimationUtil.setActivityAnimation(currentActivity, 0);
        if (updateIndicator.getVisibility() == View.VISIBLE) {
            DataManager.getInstance().clearUpdate(menuEntity, currentActivity);
            updateIndicator.setVisibility(View.GONE);
        }
    }

    @Override
    public void goBack() {
        super.goBack();
        if (currentFragment != null) {
            currentFragment.goBack();
        }
    }

    @Override
    protected void afterViewInit() {
        pagerAdapter.setParentMenu(menuEntity);
        loadMenuData(menuEntity);
        EventBus.getDefault().register(this, "EBCategoryUpdate", EBCategoryEntity.class);
        EventBus.getDefault().register(this, "onUpdateUI", EBAudioVoiceVisiEntity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_newscontainer;
    }

    protected AudioVoiceControlView voiceControl;

    // Voice reading is checked before audio playback, so it wins if both hold an item. Status 3 is
    // sent while reading or playing and 4 otherwise.
    private void initVoiceControl() {
        voiceControl = findView(R.id.voice_read_control);
        if (VoiceReadService.currentItem != null) {
            onUpdateUI(new EBAudioVoiceVisiEntity(VoiceReadService.isReading ? 3 : 4, VoiceReadService.currentItem));
        } else if (FiveAudioPlayService.currentItem != null) {
            onUpdateUI(new EBAudioVoiceVisiEntity(FiveAudioPlayService.playing ? 3 : 4, FiveAudioPlayService.currentItem));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        if (pagerAdapter != null && pagerAdapter.getCount() > 0) {
            if (viewPager != null) {
                currentIndex = viewPager.getCurrentItem();
                pagerAdapter.getItem(currentIndex).onFragmentResume();
            }
        }
    }


    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        if (pagerAdapter != null && pagerAdapter.getCount() > 0) {
            pagerAdapter.getItem(currentIndex).onFragmentPause();
        }
    }

    @Override
    public void reloadData() {
        super.reloadData();
        if (pagerAdapter != null && pagerAdapter.getCount() > currentIndex && null != pagerAdapter.getItem(currentIndex)) {
            pagerAdapter.getItem(currentIndex).reloadData();
        }
    }

    @Override
    public void reloadWebView() {
        super.reloadWebView();
        if (pagerAdapter != null) {
            pagerAdapter.reloadLinkPage(currentIndex);
        }
    }

    @Override
    public void onTabPauseFragment() {
        super.onTabPauseFragment();
        if (currentFragment != null) currentFragment.onTabPauseFragment();
    }

    @Override
    public void onTabResumeFragment() {
        super.onTabResumeFragment();
        if (currentFragment != null) currentFragment.onTabResumeFragment();
    }

    @Override
    public boolean isNeedBack() {
        return currentFragment != null ? currentFragment.isNeedBack() : super.isNeedBack();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @SuppressWarnings("unused")
    public void onUpdateUI(EBAudioVoiceVisiEntity entity) {
        switch (entity.status) {
            case 2:
            case 3:
            case 4:
                // 只在所属一级菜单下显示浮层
                if (entity.newItem.getRootMenuId() != menuEntity.getMenuid()) {
                    voiceControl.setVisibility(View.GONE);
                    return;
                }
                voiceControl.setVisibility(View.VISIBLE);
                voiceControl.bindEntity(entity);
                if (entity.status == 3 || entity.status == 4) {
                    int type = entity.status == 3 ? 1 : 2;
                    int status = VoiceReadService.currentItem != null ? 102 : 101;
                    voiceControl.onUpdateUI(new IntPair(type, status));
                }
                break;
            case 1:// 隐藏浮层
                voiceControl.setVisibility(View.GONE);
                break;
        }
    }

    // Only onPageSelected does any work; the scroll callbacks are empty.
    class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            NoviceBootOverlay.getInstance().xOffset = pagerAdapter.getMenuChildrenList().get(position).getParentid();
            NoviceBootOverlay.getInstance().yOffset = pagerAdapter.getMenuChildrenList().get(position).getMenuid();
            if (currentActivity instanceof HomeBaseActivity) {
                HomeBaseActivity homeBaseActivity = (HomeBaseActivity) currentActivity;
                if (homeBaseActivity.isInvitePanelShown()) {
                    // Panels already shown are toggled on each page change, enabled only when the
                    // first page is selected.
                    homeBaseActivity.setInviteEnabled(position == 0);
                    homeBaseActivity.toggleInvitePanel();
                }

                if (homeBaseActivity.isSuspensionShown()) {
                    homeBaseActivity.setSuspensionEnabled(position == 0);
                    homeBaseActivity.toggleSuspensionView();
                }
            }

            // 加载需要刷新的栏目
            pagerAdapter.reloadLinkPage(currentIndex);
            if (pagerAdapter.getCount() > currentIndex)

                pagerAdapter.getItem(currentIndex).onTabPauseFragment();
            currentIndex = position;
            currentFragment = pagerAdapter.getItem(currentIndex);
            currentFragment.onTabResumeFragment();
            if (changeViewByLink != null) {
                changeViewByLink.onChangeViewByLink();
            }
            // Names accumulate on each selection: a path "home" becomes "home/Sports", then
            // "home/Sports/Local".
            pagePath = StringUtils.isEmpty(pagePath) ? pagerAdapter.getMenuChildren().get(currentIndex).getName() : pagePath + "/" + pagerAdapter.getMenuChildren().get(currentIndex).getName();
            PageTrackManager.getInstance().trackPage(currentActivity, pagePath, pagerAdapter.getMenuChildren().get(currentIndex).getName());

        }

    }

    // Sets parentid to the bound menu's id on each recommended column and on the children of the
    // list groups. It returns early when there is neither a list nor a recommended set.
    private void setChildParentIds(IndicatorEntity subEntity) {
        if (subEntity == null || (subEntity.getList() == null && subEntity.getRecommend() == null))
            return;
        for (int i = 0; null != subEntity.getRecommend() && i < subEntity.getRecommend().size(); i++) {
            MenuChildEntity menuChildEntity = subEntity.getRecommend().get(i);
            if (menuChildEntity != null) {
                menuChildEntity.setParentid(menuEntity.getMenuid());
            }
        }
        for (int i = 0; null != subEntity.getList() && i < subEntity.getList().size(); i++) {
            IndicatorEntity.Indicator indicator = subEntity.getList().get(i);
            if (indicator == null || indicator.getChildren() == null) {
                return;
            }
            for (int j = 0; j < indicator.getChildren().size(); j++) {
                MenuChildEntity menuChildEntity = indicator.getChildren().get(j);
                if (menuChildEntity != null) {
                    menuChildEntity.setParentid(menuEntity.getMenuid());
                }
            }

        }
    }

    // The parent id comes from this.menuEntity, not from the parameter. In loadMenuData both refer
    // to the same bound menu.
    private void setSubmenuParentIds(MenuEntity menuEntity) {
        if (menuEntity == null || menuEntity.getSubmenu() == null)
            return;
        for (int i = 0; i < menuEntity.getSubmenu().size(); i++) {
            MenuChildEntity menuChildEntity = menuEntity.getSubmenu().get(i);
            if (menuChildEntity != null) {
                menuChildEntity.setParentid(this.menuEntity.getMenuid());
            }
        }
    }


}
