/*
 * Hosts the contribution tabs. It loads per-status counts, builds five tabs from them and shows
 * one ContributionListFragment per tab. afterViewInit styles the header and calls loadStatistics.
 * On success, initTabs adds the tabs and showTabForType opens the tab passed in the intent.
 * Switching tabs calls showTab, which reuses a fragment found by its tag or creates and adds a new
 * one, then hides the previous fragment and shows the chosen one. Fragments report count changes
 * back through onCountChanged, which updates the tab bar.
 */
package com.drabetro.cloud.contribute;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.comment.StatusBarUtils2;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.ContributeStatisticsEntity;
import com.drabetro.cloud.entities.ContributeStatisticsEntity.ContributeCountEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.AnimationUtil;
import com.cytero.librarys.utils.BgTool;

public class MyContributionActivity extends BaseFragmentActivity implements ContributeTab.OnItemSelectListener, ContributionListFragment.ContributionCountListener, LoadingView.RetryListener
{
    private RelativeLayout headerLayout;
    private TextView backView;
    private TextView titleView;
    private TextView rightView;
    private LoadingView loadingView;
    private ContributeTab contributeTab;

    /**
     * Tab id from the intent, or -1. It is updated on every showTab and is also passed to the edit
     * screen.
     */
    private int currentTabId = -1;
    /**
     * The fragment shown last; it is hidden when another tab is shown.
     */
    private BaseFragment currentFragment;
    private OpenCmsClient requestClient;
    private FragmentManager fragmentManager;

    @Override
    protected int getLayoutId()
    {
        return R.layout.aty_my_contribution;
    }

    @Override
    protected void initData(Bundle savedInstanceState)
    {
        Intent intent = getIntent();
        currentTabId = intent.getIntExtra("contributionID", -1);
        fragmentManager = getSupportFragmentManager();
    }

    @Override
    protected void initView()
    {
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.showLoading();
        loadingView.setFailedClickListener(this);

        headerLayout = (RelativeLayout) findView(R.id.contribute_header);
        backView = (TextView) findView(R.id.tv_back);
        titleView = (TextView) findView(R.id.tv_title);
        rightView = (TextView) findView(R.id.tv_right);
        contributeTab = (ContributeTab) findView(R.id.contribute_tab);
    }

    private void loadStatistics()
    {
        requestClient = CTMediaCloudRequest.getInstance().requestContributionStatistics(AccountUtils.getMemberId(this),
                ContributeStatisticsEntity.class, new CmsSubscriber<ContributeStatisticsEntity>(this)
                {
                    @Override
                    public void onSuccess(ContributeStatisticsEntity contributeStatisticsEntity)
                    {
                        // A null response leaves the loading view up and builds no tabs.
                        if (contributeStatisticsEntity != null)
                        {
                            ContributeCountEntity countEntity = contributeStatisticsEntity.getData();
                            initTabs(countEntity);
                            loadingView.hideLoading();
                        }
                    }

                    @Override
                    public void onFailure(String message)
                    {
                        loadingView.showLoadFailed();
                    }
                });
    }

    @Override
    protected void afterViewInit()
    {
        // The header uses the theme color, but template 5 switches it and the status bar to white
        // with dark text.
        headerLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));
        backView.setOnClickListener(this);
        titleView.setText(getString(R.string.my_contribution));
        rightView.setText(getString(R.string.contribution_label));
        rightView.setOnClickListener(this);
        BgTool.setTextColorAndIcon(this, backView, R.string.text_icon_contribution_back, R.color.color_ffffff, true);
        contributeTab.setOnItemSelectListener(this);
        if(TemplateManager.getTemplates(this) == 5) {
            StatusBarUtils2.setStatusBarColor(this, Color.WHITE, true);
            headerLayout.setBackgroundColor(Color.WHITE);
            int textColor = getResources().getColor(R.color.color_333333);
            backView.setTextColor(textColor);
            titleView.setTextColor(textColor);
            rightView.setTextColor(textColor);
        }

        loadStatistics();
    }

    private void initTabs(ContributeCountEntity countEntity)
    {
        contributeTab.setOnItemSelectListener(this);
        // Tab ids and counts follow the fragment's status filter: tab 1 shows item_2 (status "2"),
        // tab 2 shows item_3, tab 3 shows item_1, tab 4 shows item_0, and tab 0 shows the total.
        contributeTab.addTab(new ContributeTabObject(0, R.string.text_icon_contribution_all, R.string.text_icon_contribution_all_select, getString(R.string.all_contribution),
                countEntity.getTotal()));
        contributeTab.addTab(new ContributeTabObject(1, R.string.text_icon_contribution_sended, R.string.text_icon_contribution_sended_select, getString(R.string.contribution_sended),
                countEntity.getItem_2()));
        contributeTab.addTab(new ContributeTabObject(2, R.string.text_icon_contribution_return, R.string.text_icon_contribution_return_select, getString(R.string.contribution_return),
                countEntity.getItem_3()));
        contributeTab.addTab(new ContributeTabObject(3, R.string.text_icon_contribution_audit, R.string.text_icon_contribution_audit_select, getString(R.string.contribution_audit),
                countEntity.getItem_1()));
        contributeTab.addTab(new ContributeTabObject(4, R.string.text_icon_contribution_draft, R.string.text_icon_contribution_draft_select, getString(R.string.contribution_draft),
                countEntity.getItem_0()));
        showTabForType(countEntity);
    }

    private void showTabForType(ContributeCountEntity countEntity)
    {
        // The default branch covers -1 and any id from 0 upward that has no case, so those open
        // the "all" tab with the total count.
        contributeTab.selectTab(currentTabId);
        switch (currentTabId)
        {
            case 1:
                showTab(new ContributeTabObject(1, R.string.text_icon_contribution_sended, R.string.text_icon_contribution_sended_select, getString(R.string.contribution_sended),
                        countEntity.getItem_2()));
                break;
            case 2:
                showTab(new ContributeTabObject(2, R.string.text_icon_contribution_return, R.string.text_icon_contribution_return_select, getString(R.string.contribution_return),
                        countEntity.getItem_3()));
                break;
            case 3:
                showTab(new ContributeTabObject(3, R.string.text_icon_contribution_audit, R.string.text_icon_contribution_audit_select, getString(R.string.contribution_audit),
                        countEntity.getItem_1()));
                break;
            case 4:
                showTab(new ContributeTabObject(4, R.string.text_icon_contribution_draft, R.string.text_icon_contribution_draft_select, getString(R.string.contribution_draft),
                        countEntity.getItem_0()));
                break;
            default:
                showTab(new ContributeTabObject(0, R.string.text_icon_contribution_all, R.string.text_icon_contribution_all_select, getString(R.string.all_contribution),
                        countEntity.getTotal()));
                break;
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.tv_back:
                finishActi(this, 1);
                break;
            case R.id.tv_right:
                // Opens the edit screen with the current tab id under the same key the list
                // fragments use.
                Intent intent = new Intent(this, ContributeEditActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("contributionID", currentTabId);
                intent.putExtras(bundle);
                startActivity(intent);
                AnimationUtil.setActivityAnimation(this, 0);
                break;
        }
    }

    @Override
    public void onItemSelected(LinearLayout layout, int index, ContributeTabObject tabObject)
    {
        showTab(tabObject);
    }

    @Override
    public void onRetry()
    {
        loadingView.showLoading();
        loadStatistics();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        this.cancelApiRequest(requestClient);
    }

    @Override
    public void onCountChanged(boolean isDelete, String manageCid, int count)
    {
        // manageCid is the sending fragment's tag, which showTab sets to the tab id, so the tab
        // bar can match the update to its tab.
        contributeTab.updateSum(isDelete, count, manageCid);
    }

    private void showTab(ContributeTabObject tabObject)
    {
        int id = tabObject.getTabId();
        currentTabId = id;
        // Fragments are tagged with their tab id as a string, for example "3" for tab 3, so
        // selecting a tab again finds the same instance.
        ContributionListFragment contributionFragment = (ContributionListFragment) fragmentManager.findFragmentByTag(id + "");
        Bundle bundle = null;
        if (contributionFragment == null)
        {
            contributionFragment = new ContributionListFragment();
            contributionFragment.setCountListener(this);
            bundle = new Bundle();
            bundle.putInt("contributionID", id);
        } else
        {
            // An existing fragment reloads its list from page 1 each time its tab is shown again.
            contributionFragment.refreshList();
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Only a fragment not yet added gets its arguments set and is added under its tag.
        if (!contributionFragment.isAdded())
        {
            contributionFragment.setArguments(bundle);
            transaction.add(R.id.contribute_container, contributionFragment, id + "");
        }
        if (currentFragment == null)
        {
            transaction.show(contributionFragment);
        } else
        {
            transaction.hide(currentFragment).show(contributionFragment);
        }

        // commitAllowingStateLoss lets the switch go through even after the activity state is
        // saved, such as when the statistics callback arrives late. The cost is that the
        // transaction is not kept if that state is restored.
        transaction.commitAllowingStateLoss();
        currentFragment = contributionFragment;
    }
}
