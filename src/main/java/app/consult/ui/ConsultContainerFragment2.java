/*
 * Shows a variant of the consult container that swaps in its own layout and a three-slot text
 * indicator. The indicator and the ViewPager drive each other: swiping a page selects the matching
 * indicator tab, and tapping a tab moves the pager. The tab labels come from the first entries of
 * the area items. When the parent main fragment builds those entries, they are "newest", an
 * optional "forced" entry, and then "rank".
 */
package app.consult.ui;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.drabetro.cloud.consult.entity.ConsultAreaItemEntity;
import com.drabetro.cloud.politicalofficialaccount.view.ConsultIndicatorView;
import com.drabetro.meizhou.R;

import java.util.List;

public class ConsultContainerFragment2 extends ConsultContainerFragment implements ViewPager.OnPageChangeListener,
        ConsultIndicatorView.OnTabChangeListener {
    
    protected ConsultIndicatorView indicator;
    protected RelativeLayout leftTabLayout;
    protected RelativeLayout rightTabLayout;
    protected RelativeLayout centerTabLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_consult_container_five;
    }

    @Override
    public void onPageSelected(int position) {
        // The tab select layout belongs only to the first page; every other page hides it with
        // GONE, so it takes no space there.
        tabSelectLayout.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        indicator.selectTab(position);
    }

    @Override
    protected void setupTextTabs(View rootView, List<ConsultAreaItemEntity> areaItems) {
        leftTabLayout = rootView.findViewById(R.id.rl_left);
        rightTabLayout = rootView.findViewById(R.id.rl_right);
        centerTabLayout = rootView.findViewById(R.id.rl_center);
        indicator = rootView.findViewById(R.id.indicator);
        indicator.setOnChangeTabListener(this);
        // The third label is set only when forced consults are enabled. In that case index 2 holds
        // the rank entry; otherwise rank is at index 1 and the third slot gets null. The list must
        // hold at least three or two items respectively.
        if (startData.isIs_force()) {
            indicator.setTabTexts(areaItems.get(0).getName(), areaItems.get(1).getName(), areaItems.get(2)
                    .getName());
        } else {
            indicator.setTabTexts(areaItems.get(0).getName(), areaItems.get(1).getName(), null);
        }

    }

    @Override
    public void onTabSelected(int position) {
        // This closes the loop with onPageSelected, which then updates the indicator to match the
        // new page.
        viewPager.setCurrentItem(position);
    }
}
