/*
 * Hosts the broke pager under a tab header and keeps the tabs, the pager and a drop-down menu
 * popup in step. setData must be called before the view is built, because initView passes the
 * stored menu and settings into a new BrokePageAdapter. The header is inflated from a ViewStub
 * only when the menu has entries. Tab changes are forwarded to the parent fragment and remembered
 * for the popup. Menu update events, registered after the view is built and unregistered in
 * onDestroy, either rebuild the pages or jump to a tab.
 */
package com.drabetro.cloud.broken.fragments;

import android.graphics.Rect;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.broken.adapters.BrokePageAdapter;
import com.drabetro.cloud.broken.entities.BrokeMenuEntity;
import com.drabetro.cloud.broken.entities.EBBrokeMenuEntity;
import com.drabetro.cloud.broken.entities.NewsBrokeSettingItem;
import com.drabetro.cloud.broken.views.BrokeMenuPopup;
import com.drabetro.cloud.views.SlideViewPager;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.BgTool;
import com.viewpagerindicator.TabPageIndicator;

import de.greenrobot.event.EventBus;

public class BrokeContainers extends BaseFragment
{
    private SlideViewPager viewPager;
    private BrokePageAdapter pageAdapter;
    /**
     * Index of the selected page, passed to the popup as its current choice; reset to 0 in
     * initView and updated in onPageSelected.
     */
    private int currentPosition = 0;
    private RelativeLayout dragView;
    private TextView dragText;
    private TabPageIndicator tabIndicator;
    private NewsBrokeSettingItem settingItem;
    private ViewStub headerStub;
    private View headerView;
    private View popLocationLine;
    private BrokeMenuEntity menuEntity;

    public BrokeContainers()
    {
    }

    @Override
    protected void initData(Bundle savedInstanceState)
    {
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_broke_container;
    }

    @Override
    protected void initView(View rootView)
    {
        popLocationLine = findView(R.id.popwindow_location_line);
        viewPager = (SlideViewPager) findView(R.id.broke_containerpager);
        headerStub = (ViewStub) findView(R.id.broke_container_header);
        pageAdapter = new BrokePageAdapter(getChildFragmentManager());
        viewPager.setAdapter(pageAdapter);
        // With a null menu the adapter yields no pages, and the header below is not inflated.
        pageAdapter.setData(menuEntity, settingItem);

        // The header exists only when the list has entries, so tabIndicator, dragView and dragText
        // stay null otherwise; the size counts null entries too, which the adapter skips.
        if (menuEntity != null && menuEntity.getList().size() > 0)
        {
            headerView = headerStub.inflate();
            initHeader(headerView);
        }
        currentPosition = 0;
    }

    private void initHeader(View rootView)
    {
        dragText = (TextView) findView(rootView, R.id.mfragedragview);
        dragView = (RelativeLayout) findView(rootView, R.id.rl_frag_dragView);
        dragView.setOnClickListener(this);

        BgTool.setTextColorAndIcon(currentActivity, dragText, R.string.text_icon_drop_down);
        dragText.setBackgroundColor(getResources().getColor(R.color.transparent));
        tabIndicator = (TabPageIndicator) rootView.findViewById(R.id.indicator);
        // When the second navigation bar sits on top and a title height has been set (anything but
        // -1), the header is forced to that height.
        if (secondNavIsTop && topTitleHeight != -1)
        {
            headerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, topTitleHeight));
        }

        tabIndicator.setTop(secondNavIsTop);
        // Binding the indicator to the pager keeps tab taps and swipes in sync; page changes are
        // then observed through the indicator, which forwards them to PageChangeListener.
        tabIndicator.setViewPager(viewPager);

        tabIndicator.setOnPageChangeListener(new PageChangeListener());
    }

    @Override
    protected void afterViewInit()
    {
        EventBus.getDefault().register(this, "EBBrokeMenuUpdate", EBBrokeMenuEntity.class);
    }

    /**
     * Ignored while the header is not inflated, since tabIndicator and menuEntity are then missing.
     */
    public void EBBrokeMenuUpdate(EBBrokeMenuEntity eb)
    {
        // Both are null when no header was inflated or setData was never called, so events are
        // dropped then.
        if (tabIndicator == null || menuEntity == null)
        {
            return;
        }
        // 1: the menu list changed, 2: only the selected position changed
        switch (eb.type)
        {
            // Replaces the menu list, rebuilds all pages, refreshes the tabs, then selects
            // eb.position; a null list leaves everything unchanged.
            case 1:
                if (eb.lists != null)
                {
                    menuEntity.setList(eb.lists);
                    pageAdapter.setData(menuEntity, settingItem);
                    tabIndicator.notifyDataSetChanged();
                    tabIndicator.setCurrentItem(eb.position);
                }
                break;
            case 2:
                tabIndicator.setCurrentItem(eb.position);
                break;
        }
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.rl_frag_dragView:
                // The top of the marker line's on-screen rectangle is the y position passed to the
                // popup; this click view exists only when the header was inflated, which required
                // a non-null menu.
                Rect frame = new Rect();
                popLocationLine.getGlobalVisibleRect(frame);
                BrokeMenuPopup brokeMenuPopup = new BrokeMenuPopup(menuEntity.getList(), frame.top, currentActivity, currentPosition);
                // A new popup is created on every click, so it is shown only after checking that
                // it is not already showing.
                if (!brokeMenuPopup.isPopupShowing())
                {
                    brokeMenuPopup.show(popLocationLine);
                }
                break;
        }
    }

    class PageChangeListener implements ViewPager.OnPageChangeListener
    {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {

        }

        @Override
        public void onPageSelected(int position)
        {
            ((BrokeTabFragment) getParentFragment()).setPosition(position);
            currentPosition = position;
        }

        @Override
        public void onPageScrollStateChanged(int state)
        {
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only stores the values; calling it after initView does not refresh the adapter or the tabs.
     */
    public void setData(BrokeMenuEntity menuEntity, NewsBrokeSettingItem brokeSettingItem)
    {
        this.menuEntity = menuEntity;
        this.settingItem = brokeSettingItem;
    }
}
