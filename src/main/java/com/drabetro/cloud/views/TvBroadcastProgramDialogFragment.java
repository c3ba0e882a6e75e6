/*
 * Shows a TV program schedule in a dialog pinned to the right edge of the screen, with a vertical
 * list of dates beside a pager that holds one page per date. onCreate reads the item, the date
 * list and the starting position from the arguments. onCreateView sizes the content to 7/12 of the
 * screen width, then builds the date list and then the pager, in that order. Tapping a date moves
 * the pager, and each page change marks that date selected, redraws the list and scrolls it into
 * view. The position field records the most recent selection.
 */
package com.drabetro.cloud.views;

import android.app.Dialog;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import app.adapter.RecyclerBaseAdapter;
import com.drabetro.cloud.adapters.TvBProgramViewPagerAdapter;
import app.adapter.TvBroadcastDateAdapter;
import com.drabetro.cloud.entities.TvBroadcastDateEntity;
import com.drabetro.cloud.entities.TvBroadcastItemEntity;
import com.drabetro.ctmediacloud.util.DeviceUtils;
import com.drabetro.meizhou.R;

import java.util.ArrayList;

/**
 * 电视节目表的弹出框
 */
public class TvBroadcastProgramDialogFragment extends DialogFragment {
    private SlideViewPager viewPager;
    private TvBProgramViewPagerAdapter pagerAdapter;
    private RecyclerView dateRecyclerView;
    private TvBroadcastDateAdapter dateAdapter;
    private ArrayList<TvBroadcastDateEntity> dateEntities;
    private TvBroadcastItemEntity itemEntity;
    private int position;

    /**
     * 初始化viewPager
     */
    private void initViewPager(View v) {
        viewPager = (SlideViewPager) v.findViewById(R.id.program_viewpager);
        viewPager.setScanScroll(false);
        pagerAdapter = new TvBProgramViewPagerAdapter(getChildFragmentManager(), dateEntities, itemEntity, 2);
        viewPager.setAdapter(pagerAdapter);
        //监听滑动，改变日期选中的状态
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swipes and date taps both arrive here, so the date list follows the pager
                // whichever way the page changed.
                selectDate(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Runs after the listener is attached so a page change here goes through selectDate.
        // Selecting the pager's current item fires no callback, so the date is selected directly
        // as well.
        setCurrentPosition(position);
        selectDate(position);
    }

    /**
     * 设置当前的位置
     */
    private void setCurrentPosition(int position) {
        // The field is stored before the pager moves; if setCurrentItem fires onPageSelected,
        // selectDate writes the same value again.
        this.position = position;
        viewPager.setCurrentItem(position);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must not be null, and "dateEntities" must hold an ArrayList, or these
        // casts and calls fail; a missing "position" reads as 0.
        itemEntity = (TvBroadcastItemEntity) getArguments().getSerializable("itemEntity");
        dateEntities = (ArrayList<TvBroadcastDateEntity>) getArguments().getSerializable("dateEntities");
        position = getArguments().getInt("position");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Builds a title-less dialog that slides in with the AnimRight animation and sits on the
        // right; the transparent window background leaves only the inflated content visible.
        Dialog dialog = new Dialog(getActivity(), R.style.Theme_AppCompat_Light_Dialog_Alert);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.AnimRight);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams attributesParams = window.getAttributes();
        attributesParams.gravity = Gravity.RIGHT;
        window.setAttributes(attributesParams);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With a non-null container, inflate(int, ViewGroup) attaches the layout and returns the
        // container; the findViewById lookups below work in either case.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.tvb_program_dialog_fragment_layout, container);
        View content_container = v.findViewById(R.id.content_container);
        ViewGroup.LayoutParams layoutParams = content_container.getLayoutParams();
        int width = DeviceUtils.getScreenWidth(getContext());
        // Multiplying before dividing keeps integer precision: a 1080 px wide screen gives 1080 *
        // 7 / 12 = 630 px.
        layoutParams.width = width * 7 / 12;//内容的宽度占据7/12
        content_container.setLayoutParams(layoutParams);
        // The date list must exist first, because initViewPager ends by calling selectDate, which
        // uses dateAdapter and dateRecyclerView.
        initDateList(v);
        initViewPager(v);
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // FLAG_DIM_BEHIND stays set, but a dim amount of 0 leaves the screen behind undarkened,
        // while alpha 0.8 makes the whole dialog slightly see-through.
        params.dimAmount = 0.0f;//周围遮罩透明度
        params.alpha = 0.8f;  //dialog透明度
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(params);
    }

    /**
     * 初始化日期列表
     */
    private void initDateList(View v) {
        dateRecyclerView = (RecyclerView) v.findViewById(R.id.date_recyclerview);
        dateAdapter = new TvBroadcastDateAdapter(getContext(), dateEntities, 2);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        dateRecyclerView.setLayoutManager(layoutManager);
        dateRecyclerView.setAdapter(dateAdapter);
        //Recycler的点击事件
        dateAdapter.setOnItemClickListener(new RecyclerBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick5(View v, int position) {
                // A tap only moves the pager, and the highlight follows through onPageSelected;
                // tapping the date already shown fires no callback, and that date is already
                // selected.
                setCurrentPosition(position);
            }
        });
    }

    /**
     * 选择日期
     */
    private void selectDate(int position) {
        // For example, position 2 of 5 dates leaves only index 2 selected; an index outside the
        // list clears every selection.
        this.position = position;
        //1.状态切换
        for (int i = 0; i < dateEntities.size(); i++) {
            dateEntities.get(i).setSelected(i == position);
        }
        //2.告诉Adapter进行刷新
        dateAdapter.notifyDataSetChanged();
        //3.让日期列表定位到选中的位置
        dateRecyclerView.scrollToPosition(position);
    }
}
