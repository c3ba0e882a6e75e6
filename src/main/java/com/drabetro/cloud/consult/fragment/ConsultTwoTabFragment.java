/*
 * Runs a consult screen whose two header titles switch one child area between a consult list
 * container and a web column link. Start data is read from a local cache first and then from the
 * network. Once it is set, showConsultTab or showDepartmentTab picks a side. The list side fetches
 * the area list, builds the area tabs and shows the container. These steps share startData,
 * areaItems and currentFragment, and each newly shown child hides the previous currentFragment.
 * EventBus posts, a local broadcast and the login prompt feed back in through afterLogin,
 * onEventMainThread and consultReceiver.
 */
package com.drabetro.cloud.consult.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.consult.ConsultPageHelper;
import consult.cache.ConsultCacheHelper;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.consult.activity.ConsultEditActivityTwo;
import com.drabetro.cloud.consult.activity.MyConsultTwoActivity;
import com.drabetro.cloud.consult.activity.SearchConsultActivity;
import com.drabetro.cloud.consult.entity.ConsultAreaItemEntity;
import com.drabetro.cloud.consult.entity.ConsultAreaListEntity;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.ConsultStartDataEntity;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.fragments.LinkFragment;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.views.FillingTitleView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.BaseResultEntity;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.AnimationUtil;
import com.cytero.librarys.utils.BgTool;
import com.cytero.librarys.utils.DialogUtils;
import com.cytero.librarys.utils.FastJsonTools;
import com.cytero.librarys.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ConsultTwoTabFragment extends BaseFragment {
  /**
   * Rounded white box with a theme-colored border, built once in initView. updateTitleStyle puts
   * it back on the center title whenever both titles are shown.
   */
  private Drawable borderDrawable;
  protected FragmentManager fragmentManager;
  /**
   * Child now visible in brokentab_content. showTab and showContainerFragment hide it before
   * showing the next child and then point it at the new one.
   */
  protected BaseFragment currentFragment;

  protected TextView consultTitleView;
  protected TextView departmentTitleView;
  protected TextView myConsultView;
  protected TextView consultNotesView;

  protected View firstView;
  protected LinearLayout centerTitleLayout;
  protected RelativeLayout titleBgLayout;

  /**
   * Tab list for the consult container: fixed entries first, then server areas. buildAreaTabs
   * clears and refills this same list.
   */
  protected List<ConsultAreaItemEntity> areaItems;
  /**
   * Null until the cache or the network answers. isNotColumnMode treats null as non-column mode.
   */
  protected ConsultStartDataEntity startData;
  /**
   * Holds pageSource and the parsed areas; the search screen receives it.
   */
  protected ConsultAreaListEntity areaListEntity;

  protected String pageSource;
  protected LoadingView loadingView;
  protected TextView closeTextView;

  /**
   * When non-zero, showContainerFragment only retargets the container's tab and runs no fragment
   * transaction. It is reset to 0 once used.
   */
  protected int pendingTabIndex = 0;


  @Override
  protected void initData(Bundle savedInstanceState) {
    if (getArguments() != null) {
      getArguments().getBoolean("isInSecondMenu", false);
    }
    // Registers the default onEvent handlers, such as onEventMainThread(String), and afterLogin
    // for LoginAccountEntity posts. onDestroy undoes both.
    EventBus.getDefault().register(this);
    EventBus.getDefault().register(this, "afterLogin", LoginAccountEntity.class);

    areaListEntity = new ConsultAreaListEntity();
    fragmentManager = getChildFragmentManager();
    registerConsultReceiver();

    if (getArguments() != null) {
      pageSource = getArguments().getString("pageSource");
    }
    // pageSource stays null when the fragment has no arguments.
    areaListEntity.setPageSource(pageSource);
  }

  @Override
  protected void afterViewInit() {

    // Keeps a retry from the failed view, or a repeated call, from starting a second load while
    // one is running.
    if (loadingView.isLoading())
      return;
    loadingView.showLoading();
    titleBgLayout.setVisibility(View.VISIBLE);
    // A Handler built without a looper binds to the looper of the thread that calls afterViewInit.
    // The callback runs there.
    ConsultCacheHelper.loadConsultStartData(currentActivity, new Handler() {
      @Override
      public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // 1024 marks a cache hit. The cached data lets the titles and tab show before the network
        // answers.
        if (msg.what == 1024) {
          startData = (ConsultStartDataEntity) msg.obj;
          if (startData != null) {
            showConsultTab();
            centerTitleLayout.setVisibility(View.VISIBLE);
          }
        }
        // Runs for any message, so the network refresh follows whether or not the cache held data.
        loadStartData();

      }
    });
  }

  @Override
  protected void initView(View rootView) {
    FillingTitleView titleView = findView(R.id.filling_title_view);
    centerTitleLayout = findView(R.id.center_title_ll);
    // 创建个GradientDrawable
    borderDrawable = ShapeUtils.createRectangleGradientDrawableWithBorder(getResources().getDimensionPixelOffset(R.dimen.DIMEN_2DP),
            getResources().getColor(R.color.color_ffffff),
            ActivityUtils.getThemeColor(currentActivity), getResources().getDimensionPixelOffset(R.dimen.DIMEN_1DP));
    // 设置背景
    centerTitleLayout.setBackground(borderDrawable);
    titleBgLayout = findView(R.id.rl_government_title_bg);
    titleBgLayout.setBackgroundColor(ActivityUtils.getThemeColor(currentActivity));
    consultTitleView = findView(R.id.consult_tv_title);
    departmentTitleView = findView(R.id.department_tv_title);
    myConsultView = findView(R.id.government_my_consult);
    consultNotesView = findView(R.id.government_consult_notes);
    BgTool.setTextColorAndIcon(currentActivity, consultNotesView, R.string.text_icon_search, R.color.color_ffffff, true);
    BgTool.setTextColorAndIcon(currentActivity, myConsultView, R.string.text_icon_five_mine, R.color.color_ffffff, true);
    consultTitleView.setTextColor(ActivityUtils.getThemeColor(currentActivity));

    consultTitleView.setOnClickListener(this);
    departmentTitleView.setOnClickListener(this);
    myConsultView.setOnClickListener(this);
    consultNotesView.setOnClickListener(this);

    firstView = findView(R.id.first_view);
    firstView.setOnClickListener(this);

    loadingView = (LoadingView)findView(R.id.loading_view);
    // A tap on the failed state reruns the whole load from the cache step.
    loadingView.setFailedClickListener(new LoadingView.OnFailedClickListener() {
      @Override
      public void onFailedClick() {
        //重新加载界面数据
        afterViewInit();
      }
    });

    closeTextView = findView(R.id.close_text);
    closeTextView.setOnClickListener(this);
    // Close finishes the host activity. It is hidden when the host is the home activity.
    if(ActivityUtils.isHomeActivity(currentActivity)){
      closeTextView.setVisibility(View.GONE);
    }
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_consult2_new;
  }

  protected OpenCmsClient areaRequest;
  protected OpenCmsClient startDataRequest;

  @Override
  public void onTabPauseFragment() {
    super.onTabPauseFragment();
    // Pause cancels both pending requests. afterViewInit or a tab switch issues them again.
    cancelApiRequest(startDataRequest);
    cancelApiRequest(areaRequest);
  }

  @Override
  public void onFragmentPause() {
    super.onFragmentPause();
    cancelApiRequest(startDataRequest);
    cancelApiRequest(areaRequest);
  }

  /**
   * EventBus delivers this after a login; loginType tells which action asked for it. MYCONSULT
   * comes from checkLogin's prompt and opens My Consult. ADDCONSULT opens the editor for a result
   * under request code 520.
   */
  public void afterLogin(LoginAccountEntity loginAccount) {
    if (loginAccount.isSuccess) {
      if (loginAccount.loginType == LoginType.MYCONSULT) {
        Intent intent = new Intent(currentActivity, MyConsultTwoActivity.class);
        intent.putExtra("startData", startData);
        startActivity(intent);
        AnimationUtil.setActivityAnimation(currentActivity, 0);
      } else if (loginAccount.loginType == LoginType.ADDCONSULT) {
        Intent intent = new Intent(currentActivity, ConsultEditActivityTwo.class);
        intent.putExtra("consult_title", ConsultPageHelper.getConsultTitle(this));
        startActivityForResult(intent, 520);
        AnimationUtil.setActivityAnimation(currentActivity, 0);
      }
    }
  }

  /**
   * Any String posted on EventBus lands here. Setting -1 makes showContainerFragment call
   * setTabIndex(-1) on the container instead of adding or showing it.
   */
  public void onEventMainThread(String event) {
    pendingTabIndex = -1;
    showContainerFragment();
  }

  protected void showContainerFragment() {
    // The tag is the class name, not the "0"/"1" tags that showTab uses. This container is
    // therefore a separate child from the one showTab creates.
    BaseFragment fragment = (BaseFragment) fragmentManager.findFragmentByTag(ConsultContainers.class.getName());
    if (fragment == null) {
      Bundle bundle = new Bundle();
      bundle.putString("title", ConsultPageHelper.getConsultTitle(this));
      fragment = new ConsultContainers();
      fragment.setArguments(bundle);
      ((ConsultContainers) fragment).setData(areaItems, startData);
    }
    // Retarget path: no transaction runs and currentFragment is left unchanged.
    if (pendingTabIndex != 0) {
      ((ConsultContainers) fragment).setTabIndex(pendingTabIndex);
      fragment.onTabResumeFragment();
      pendingTabIndex = 0;
      return;
    }
    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
    // The container is added only on first use; later calls just hide the current child and show
    // it.
    if (!fragment.isAdded()) {
      fragmentTransaction.add(R.id.brokentab_content, fragment, ConsultContainers.class.getName());
    }
    if (currentFragment == null) {
      fragmentTransaction.show(fragment);
    } else {
      fragmentTransaction.hide(currentFragment).show(fragment);
    }
    // commitAllowingStateLoss does not throw when the host state is already saved.
    fragmentTransaction.commitAllowingStateLoss();
    currentFragment = fragment;
    currentFragment.onTabResumeFragment();
  }

  @Override
  public void onClick(View view) {
    Intent intent = null;
    switch (view.getId()) {
      //咨询页面
      case R.id.consult_tv_title:
        showConsultTab();
        // In column-first mode the left title shows the column link. The index swaps so that 0
        // stays the consult list and 1 stays the link in either mode.
        showTab(isNotColumnMode() ? 0 : 1, 0);
        break;
      //部门页面
      case R.id.department_tv_title:
        showDepartmentTab();
        showTab(isNotColumnMode() ? 1 : 0, 0);
        break;
      //我的咨询
      case R.id.government_my_consult:
        // When not logged in, checkLogin shows the prompt instead. After that login, afterLogin
        // opens this screen.
        if (checkLogin()) {
          intent = new Intent(currentActivity, MyConsultTwoActivity.class);
          intent.putExtra("startData", startData);
          startActivity(intent);
          AnimationUtil.setActivityAnimation(currentActivity, 0);
        }
        break;
      //搜索
      case R.id.government_consult_notes:
        intent = new Intent(currentActivity, SearchConsultActivity.class);
        // Search receives the same areaListEntity that loadAreaList filled with areas.
        intent.putExtra("areaList", areaListEntity);
        startActivity(intent);
        AnimationUtil.setActivityAnimation(currentActivity, 1);
        break;
      //新手提醒
      case R.id.first_view:
        firstView.setVisibility(View.GONE);
        break;
      case R.id.close_text:
        currentActivity.finish();
        break;
      default:
        break;
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
    LocalBroadcastManager.getInstance(currentActivity).unregisterReceiver(consultReceiver);

    cancelApiRequest(areaRequest);
    cancelApiRequest(startDataRequest);
  }

  /**
   * 构造区域tabs的数据
   */
  protected void buildAreaTabs(List<ConsultAreaItemEntity> areas) {
    // Reads startData, so it must be set. Example: with is_force true and three server areas the
    // list is newest (type 1), forced (type 2), rank (type 3), then the three areas, six in all.
    // Without is_force, rank sits at index 1 and the list has five.
    if (areaItems == null)
      areaItems = new ArrayList<>();
    areaItems.clear();
    ConsultAreaItemEntity item = new ConsultAreaItemEntity();
    item.setName(currentActivity.getString(R.string.newest));
    // All three fixed tabs use site id 10001.
    item.setSiteid(Integer.parseInt("10001"));
    item.setList_type(1);
    areaItems.add(0, item);
    if (startData.isIs_force()) {
      item = new ConsultAreaItemEntity();
      item.setName(currentActivity.getString(R.string.isforced));
      item.setSiteid(Integer.parseInt("10001"));
      item.setList_type(2);
      areaItems.add(1, item);
    }
    item = new ConsultAreaItemEntity();
    item.setName(currentActivity.getString(R.string.rank));
    item.setSiteid(Integer.parseInt("10001"));
    item.setList_type(3);
    areaItems.add(startData.isIs_force() ? 2 : 1, item);
    if (areas != null)
      areaItems.addAll(areas);
  }

  /**
   * A user is logged in when an account exists with a non-empty member id. Otherwise the prompt
   * opens and false returns at once. Its positive button starts login tagged MYCONSULT.
   */
  protected boolean checkLogin() {
    AccountEntity accountEntity = AccountUtils.getAccountEntity(currentActivity);
    if (accountEntity != null && !StringUtils.isEmpty(accountEntity.getMemberid()))
      return true;
    DialogUtils.getInstance(currentActivity).createAlertDialog(null, getString(R.string.please_login),
            getString(R.string.login), null, new DialogUtils.OnAlertDialogListener() {

      @Override
      public void onPositiveClick(Dialog dialog, View view) {
        dialog.dismiss();
        ActivityUtils.startLoginActivity(currentActivity, LoginType.MYCONSULT);
      }

      @Override
      public void onNegativeClick(Dialog dialog, View view) {
        dialog.dismiss();
      }
    }).show();
    return false;
  }

  protected void loadAreaList() {
    areaRequest = CTMediaCloudRequest.getInstance().requestConsultMainAreaList(String.class,
            new CmsSubscriber<String>(currentActivity) {

              @Override
              public void onSuccess(String result) {
                // The tabs cannot be built without start data, so the view shows no data instead.
                if (startData == null) {
                  loadingView.showNoData();
                  return;
                }
                BaseResultEntity resultEntity;
                List<ConsultAreaItemEntity> areas = null;
                try {
                  resultEntity = FastJsonTools.createJsonBean(result, BaseResultEntity.class);
                  // Areas are parsed only when state is true and data.area is present. Otherwise
                  // areas stays null.
                  if (resultEntity.isState() && resultEntity.getData() != null && resultEntity.getData().getArea() != null)
                    areas = FastJsonTools.createJsonToListBean(resultEntity.getData().getArea(), ConsultAreaItemEntity.class);
                } catch (Exception e) {
                  e.printStackTrace();
                  onFailure(e.getMessage());
                }

                // The parsed areas are stored even when they do not become tabs, so search still
                // sees them.
                areaListEntity.setAreas(areas);
                // Server areas become tabs only when the list is non-empty and style is 1.
                // Otherwise only the fixed tabs are built.
                if (areas != null && areas.size() > 0 && startData.getStyle() == 1)
                  buildAreaTabs(areas);
                else
                  buildAreaTabs(null);
                loadingView.hideLoading();
                showContainerFragment();
              }

              @Override
              public void onFailure(String error) {
                loadingView.hideLoading();
                // A failure still shows the container, with the fixed tabs only.
                buildAreaTabs(null);
                showContainerFragment();
              }
            }
    );
  }

  protected void loadStartData() {
    startDataRequest = CTMediaCloudRequest.getInstance().requestConsultStartData(ConsultStartDataEntity.class,
            new CmsSubscriber<ConsultStartDataEntity>(currentActivity) {
              @Override
              public void onSuccess(ConsultStartDataEntity data) {
                if (data == null) {
                  loadingView.showNoData();
                  return;
                }
                // Replaces any cached data, re-saves it to the cache and refreshes the titles.
                startData = data;
                startData.setPageSource(pageSource);
                loadingView.hideLoading();
                ConsultCacheHelper.saveConsultStartData(currentActivity, data);
                centerTitleLayout.setVisibility(View.VISIBLE);
                showConsultTab();
              }

              @Override
              public void onFailure(String error) {
                // If the cache already filled startData, a network failure keeps the cached view
                // and shows no error.
                if (startData == null)
                  loadingView.showLoadFailed();
              }
            }
    );
  }

  /**
   * Highlights the left title (white header, theme text) and sets the right title to white text.
   * The two labels swap in column-first mode.
   */
  protected void showConsultTab() {
    departmentTitleView.setBackgroundDrawable(null);
    departmentTitleView.setTextColor(currentActivity.getResources().getColor(R.color.color_ffffff));
    consultTitleView.setBackgroundResource(R.drawable.white_consult_header);
    consultTitleView.setTextColor(ActivityUtils.getThemeColor(currentActivity));
    consultTitleView.setText(isNotColumnMode() ? ConsultPageHelper.getConsultTitle(this) : currentActivity.getString(R.string.department));
    departmentTitleView.setText(isNotColumnMode() ? currentActivity.getString(R.string.department) : ConsultPageHelper.getConsultTitle(this));
    myConsultView.setVisibility(View.INVISIBLE);
    consultNotesView.setVisibility(View.INVISIBLE);
    switchTab(true);
  }

  protected boolean isNotColumnMode() {
    // Column mode needs both is_column and column_first to equal 1. Null start data counts as
    // non-column mode.
    if (startData == null || startData.getIs_column() != 1 || startData.getColumn_first() != 1)
      return true;
    return false;
  }

  protected void showDepartmentTab() {
    consultTitleView.setBackgroundDrawable(null);
    consultTitleView.setTextColor(currentActivity.getResources().getColor(R.color.color_ffffff));
    departmentTitleView.setBackgroundResource(R.drawable.white_consult_header);
    departmentTitleView.setTextColor(ActivityUtils.getThemeColor(currentActivity));
    myConsultView.setVisibility(View.INVISIBLE);
    consultNotesView.setVisibility(View.INVISIBLE);
    switchTab(false);
  }

  protected void switchTab(boolean isConsultTab) {
    updateTitleStyle();
    // The list side is picked when isNotColumnMode() equals isConsultTab. Example: in column-first
    // mode, tapping the department title passes false. isNotColumnMode is also false, so the area
    // list loads.
    if ((isNotColumnMode() && isConsultTab) || (!isNotColumnMode() && !isConsultTab)) {
      if (!loadingView.isLoading())
        loadingView.showLoading();
      loadingView.setVisibility(View.VISIBLE);
      myConsultView.setVisibility(View.VISIBLE);
      consultNotesView.setVisibility(View.VISIBLE);
      // The area list callback ends in showContainerFragment. Loading stays visible until then.
      loadAreaList();
    } else {
      // Link side: the area request is cancelled so that its callback cannot later show the
      // container over the link.
      cancelApiRequest(areaRequest);
      loadingView.setVisibility(View.GONE);
      titleBgLayout.setVisibility(View.VISIBLE);
      showTab(isNotColumnMode() ? 0 : 1, 0);
    }
  }

  /**
   * A "first_consult" local broadcast shows the first-use hint; tapping it hides it again.
   */
  protected BroadcastReceiver consultReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (intent.getAction().equals("first_consult"))
        firstView.setVisibility(View.VISIBLE);
    }
  };

  protected void registerConsultReceiver() {
    IntentFilter filter = new IntentFilter();
    filter.addAction("first_consult");
    LocalBroadcastManager.getInstance(currentActivity).registerReceiver(consultReceiver, filter);
  }

  /**
   * 根据启动数据更新头部栏
   */
  protected void updateTitleStyle() {
    // Both titles show only when is_column is non-zero and column_url is non-empty. Otherwise a
    // single plain white consult title remains. This check uses is_column != 0, while
    // isNotColumnMode requires 1.
    if(startData!=null&&startData.getIs_column()!=0&&!StringUtils.isEmpty(startData.getColumn_url())){
      centerTitleLayout.setBackground(borderDrawable);
      departmentTitleView.setVisibility(View.VISIBLE);
      consultTitleView.setVisibility(View.VISIBLE);
    }else{
      centerTitleLayout.setBackgroundDrawable(null);
      departmentTitleView.setVisibility(View.GONE);
      consultTitleView.setTextColor(Color.WHITE);
      consultTitleView.setBackgroundDrawable(null);
    }
  }

  /**
   * 显示某个Tab
   *
   * @param isConsultTab  Tab索引，0为咨询列表，其他为栏目链接
   * @param offsetIndexs 传给咨询列表的result参数
   */
  protected void showTab(int isConsultTab, int offsetIndexs) {
    // The tag is the index as text. An existing child is reused and only reloadData runs, so
    // offsetIndexs and the url apply only when the child is first created.
    BaseFragment showingFragment = (BaseFragment) fragmentManager.findFragmentByTag(isConsultTab + "");
    if (showingFragment == null) {
      if (isConsultTab == 0) {
        showingFragment = new ConsultContainers();
        Bundle bundle = new Bundle();
        bundle.putInt("result", offsetIndexs);
        bundle.putString("consult_title", ConsultPageHelper.getConsultTitle(this));
        showingFragment.setArguments(bundle);
      } else {
        showingFragment = new LinkFragment();
        Bundle bundle = new Bundle();
        // An empty url is used when start data is not loaded yet.
        bundle.putString("url", startData != null ? startData.getColumn_url() : "");
        showingFragment.setArguments(bundle);
      }
    }
    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
    if (!showingFragment.isAdded())
      fragmentTransaction.add(R.id.brokentab_content, showingFragment, isConsultTab + "");
    if (currentFragment == null)
      fragmentTransaction.show(showingFragment);
    else
      fragmentTransaction.hide(currentFragment).show(showingFragment);
    fragmentTransaction.commitAllowingStateLoss();
    currentFragment = showingFragment;
    currentFragment.reloadData();
  }
}
