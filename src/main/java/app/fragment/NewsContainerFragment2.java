/*
 * Hosts menu pages in a view pager and shows a search bar above the first page, sliding it away or
 * back on swipe gestures. initData reads the position argument and a template value from
 * TemplateManager, and SearchPagerListener keeps pageIndex in step with the pager. These three
 * values decide where the bar may appear: afterViewInit sets its first visibility, onSwipeUp and
 * onSwipeDown animate it, and each page selection hides it or restores it. Every page selection
 * also posts a SERVICE_RELEASE audio event.
 */
package app.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.adapter.BaseMenuPagerAdapter;
import app.adapter.MenuFragmentAdapter;
import app.comment.StatusBarUtils2;

import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.EBAudioServiceEntity;
import com.drabetro.cloud.listener.AudioPlayerType;
import com.drabetro.cloud.views.SearchView;
import com.drabetro.cloud.views.SlideViewPager;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.BgTool;
import com.cytero.librarys.utils.ViewUtil;

import de.greenrobot.event.EventBus;

@SuppressLint({"ValidFragment", "UseSparseArrays"})
public class NewsContainerFragment2 extends NewsContainerFragment implements
        SlideViewPager.ScrollListener {
    // The swipe and page-selection paths act only when this value equals 4.
    private int templateType;
    // Stays -1 when the fragment has no arguments; a bundle without the key gives 0.
    private int position = -1;
    // Index of the pager page in view, written only by SearchPagerListener.
    private int pageIndex = 0;
    public boolean searchEnabled = true;
    private SearchView searchView;

    @Override
    protected BaseMenuPagerAdapter createPagerAdapter() {
        // The pager uses the menu entity's name as its source label when pageSource is null.
        return new MenuFragmentAdapter(getChildFragmentManager(), menuChilds, pageSource == null
                ? menuEntity.getName() : pageSource, changeViewByLink);
    }

    @Override
    protected PageChangeListener createPageChangeListener() {
        return new SearchPagerListener();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        if (getArguments() != null) {
            this.position = getArguments().getInt("position");
        }
        this.templateType = TemplateManager.getTemplates(currentActivity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_newscontainer_card;
    }

    @Override
    protected void initView(View other) {
        super.initView(other);
        // Registers this fragment so the pager's swipe callbacks reach onSwipeUp and onSwipeDown.
        viewPager.setOnScrollListener(this);
        this.searchView = (SearchView)findView(R.id.newsContainerSearchView);
    }

    @Override
    protected void applyHeaderStyle() {
        // 如果二级导航栏盖在顶部TOP上并且TOP有高度
        if(secondNavIsTop && topTitleHeight != -1){
            //设置顶部导航到状态栏的距离
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) headerView.getLayoutParams();
            // The cast requires headerView to sit inside a RelativeLayout. The top margin equal to
            // the status bar height keeps the header below the status bar.
            params.setMargins(0, StatusBarUtils2.getStatusBarHeight(currentActivity), 0, 0);
            headerView.setLayoutParams(params);
        }
        // dragView must be a TextView; it gets the add icon text in grey.
        BgTool.setTextColorAndIcon(currentActivity, (TextView) this.dragView, R.string
                .text_icon_add, R.color.color_666666, true);
    }

    @Override
    protected void afterViewInit() {
        super.afterViewInit();
        // Unlike the swipe paths, this check ignores the template, so the first container shows
        // the bar for any template while search is enabled.
        if(this.searchEnabled && this.position == 0) {
            this.searchView.setVisibility(View.VISIBLE);
        } else {
            this.searchView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onScroll(float y, float oldy) {
    }

    @Override
    public void onSwipeUp() {
        // The bar slides out only on the first page of the first container with template 4.
        if(this.searchEnabled && this.templateType == 4 && this.position == 0 && this.pageIndex == 0) {
            ViewUtil.LeaveFromTop(this.currentActivity, this.searchView);
        }
    }

    @Override
    public void onSwipeDown() {
        // The visibility check stops the entry animation from replaying while the bar is already
        // shown.
        if(this.searchEnabled && this.templateType == 4 && this.position == 0 && this.pageIndex == 0 && this.searchView.getVisibility() == View.GONE) {
            ViewUtil.EntryFromTop(this.currentActivity, this.searchView);
        }
    }

    // This inner class reads and writes the outer fragment's pageIndex, searchView and flags.
    class SearchPagerListener extends PageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // During a drag the reported position is the leftmost visible page, so pageIndex can
            // read 0 before page 0 is actually selected.
            pageIndex = position;
        }

        @Override
        public void onPageSelected(int selectedPosition) {
            super.onPageSelected(selectedPosition);
            // Posted on every selection, whatever page is chosen, before the bar's visibility is
            // updated.
            EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType
                    .SERVICE_RELEASE));
            if (selectedPosition == 0) {
                pageIndex = selectedPosition;
                if(searchEnabled && templateType == 4 && position == 0) {
                    searchView.setVisibility(View.VISIBLE);
                } else {
                    searchView.setVisibility(View.GONE);
                }
            } else {
                // Any page other than the first always hides the bar.
                searchView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    }
}
