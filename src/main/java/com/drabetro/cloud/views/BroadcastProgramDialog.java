/*
 * Shows a right-side panel with a vertical list of broadcast dates beside a pager holding one
 * program page per date, both built from the same date list passed in the fragment arguments.
 * onCreate reads the arguments, and onCreateView sizes the panel and builds the date list before
 * the pager, whose setup then selects the starting position. A date tap moves the pager through
 * selectPage, and the pager's onPageSelected callback marks the matching date and scrolls the list
 * to it, so the two views stay in step through the shared position field.
 */
package com.drabetro.cloud.views;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.adapter.RecyclerBaseAdapter;
import app.adapter.TvBroadcastDateAdapter;
import com.drabetro.cloud.adapters.TvBProgramViewPagerAdapter;

import com.drabetro.cloud.entities.TvBroadcastDateEntity;
import com.drabetro.cloud.entities.TvBroadcastItemEntity;
import com.drabetro.ctmediacloud.util.DeviceUtils;
import com.drabetro.meizhou.R;

import java.util.ArrayList;

public class BroadcastProgramDialog extends DialogFragment {
    private RecyclerView dateRecyclerView;
    private TvBroadcastDateAdapter dateAdapter;
    private SlideViewPager programViewPager;
    private TvBProgramViewPagerAdapter programAdapter;
    private TvBroadcastItemEntity broadcastItem;
    private ArrayList<TvBroadcastDateEntity> dateEntities;
    /**
     * Index of the date and page currently shown; seeded from the "position" argument and
     * rewritten by both selectPage and updateDateSelection.
     */
    private int position;

    private void initDateView(View view) {
        dateRecyclerView = view.findViewById(R.id.date_recyclerview);
        // The adapter holds the same list object that updateDateSelection flags, so the new
        // selection shows after notifyDataSetChanged.
        dateAdapter = new TvBroadcastDateAdapter(getContext(), dateEntities, 2);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        dateRecyclerView.setLayoutManager(linearLayoutManager);
        dateRecyclerView.setAdapter(dateAdapter);
        dateAdapter.setOnItemClickListener(new RecyclerBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick5(View itemView, int position) {
                // Only moves the pager; the date highlight follows from the pager's onPageSelected
                // callback rather than being set here.
                selectPage(position);
            }
        });

    }

    private void initProgramViewPager(View view) {
        programViewPager = view.findViewById(R.id.program_viewpager);
        programViewPager.setScanScroll(false);
        // Pages and date rows come from the same dateEntities list, so page index i matches date
        // row i.
        programAdapter = new TvBProgramViewPagerAdapter(getChildFragmentManager(), dateEntities, broadcastItem, 2);
        programViewPager.setAdapter(programAdapter);
        programViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateDateSelection(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // This runs after the page listener is attached, so a page change made here reaches
        // updateDateSelection. Selecting the pager's current item fires no callback, so the
        // date list is updated directly as well.
        selectPage(position);
        updateDateSelection(position);
    }

    /**
     * Flags only the entry at position as selected and clears every other one, so a position
     * outside the list leaves none selected. Needs dateAdapter and dateRecyclerView, which is why
     * initDateView runs before initProgramViewPager in onCreateView.
     */
    private void updateDateSelection(int position) {
        this.position = position;
        for (int i = 0; i < dateEntities.size(); i++) {
            TvBroadcastDateEntity date = dateEntities.get(i);
            date.setSelected(i == position);
        }
        dateAdapter.notifyDataSetChanged();
        dateRecyclerView.scrollToPosition(position);
    }

    private void selectPage(int position) {
        this.position = position;
        programViewPager.setCurrentItem(position);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A transparent window background leaves the inflated layout to draw the panel, and right
        // gravity keeps it against the screen edge.
        Dialog dialog = new Dialog(getActivity(), androidx.appcompat.R.style.Theme_AppCompat_Light_Dialog_Alert);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.AnimRight);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.RIGHT;
        window.setAttributes(layoutParams);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null, and the list is cast unchecked, so callers must store
        // an ArrayList under "dateEntities"; getInt gives 0 when "position" is absent.
        broadcastItem = (TvBroadcastItemEntity) getArguments().getSerializable("itemEntity");
        dateEntities = (ArrayList<TvBroadcastDateEntity>) getArguments().getSerializable("dateEntities");
        position = getArguments().getInt("position");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.tvb_program_dialog_fragment_layout, container);
        View contentContainer = view.findViewById(R.id.content_container);
        ViewGroup.LayoutParams layoutParams = contentContainer.getLayoutParams();
        // The panel is seven twelfths of the screen width, multiplied before dividing so integer
        // division loses little: a 1080 px wide screen gives 1080 * 7 / 12 = 630 px.
        layoutParams.width = DeviceUtils.getScreenWidth(getContext()) * 7 / 12;
        contentContainer.setLayoutParams(layoutParams);
        initDateView(view);
        initProgramViewPager(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // With dimAmount at zero the FLAG_DIM_BEHIND set below darkens nothing, while alpha 0.8
        // makes the whole dialog window partly see-through.
        attributes.dimAmount = 0f;
        attributes.alpha = 0.8f;
        attributes.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(attributes);
        //dialog背景窗口面板变暗的数量，0.0f为完全不暗，1.0f为全黑暗。
    }
}
