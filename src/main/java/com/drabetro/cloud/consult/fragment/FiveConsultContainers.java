/*
 * A consult container variant with its own layout that keeps its tab indicator and view pager in
 * step: selecting a page selects the matching indicator tab, and selecting a tab moves the pager.
 */
package com.drabetro.cloud.consult.fragment;

import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import com.drabetro.cloud.consult.entity.ConsultAreaItemEntity;
import com.drabetro.cloud.politicalofficialaccount.view.ConsultIndicatorView;
import com.drabetro.meizhou.R;

import java.util.List;

public class FiveConsultContainers extends ConsultContainers implements ViewPager.OnPageChangeListener, ConsultIndicatorView.OnTabChangeListener {
  protected ConsultIndicatorView indicatorView;

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_consult_container_five;
  }

  @Override
  public void onPageSelected(int position) {
    // The tab-select row is shown only on the first page.
    tabSelectLayout.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
    indicatorView.selectTab(position);
  }

  @Override
  public void onTabSelected(int index) {
    viewPager.setCurrentItem(index);
  }

  @Override
  protected void setupTextTabs(View tabsView, List<ConsultAreaItemEntity> areas) {
    RelativeLayout rlLeft = (RelativeLayout) tabsView.findViewById(R.id.rl_left);
    RelativeLayout rlRight = (RelativeLayout) tabsView.findViewById(R.id.rl_right);
    RelativeLayout rlCenter = (RelativeLayout) tabsView.findViewById(R.id.rl_center);
    indicatorView = (ConsultIndicatorView) tabsView.findViewById(R.id.indicator);
    indicatorView.setOnChangeTabListener(this);
    // Labels come from the first two or three area items. With is_force set the list needs at
    // least three items, otherwise two, and startData must be non-null. A null third label leaves
    // two tabs.
    if (startData.isIs_force())
      indicatorView.setTabTexts(areas.get(0).getName(), areas.get(1).getName(), areas.get(2).getName());
    else {
      indicatorView.setTabTexts(areas.get(0).getName(), areas.get(1).getName(), null);

    }
  }
}
