/*
 * Shows a list of service entries as swipeable pages of four-column grids, with a row of page dots
 * below. setData splits the list into pages of four entries (compact) or eight, sizes the pager
 * for one or two rows, builds one grid page per slice, builds the dots and hands the pages to the
 * pager adapter. Page changes move the theme-coloured dot, and tapping an entry turns it into a
 * NewItem and opens it through NewsJumper. setData relies on the pager, dimensions and context
 * that initView reads in the constructor.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.adapter.IndividuationServiceAdapter;
import app.adapter.ViewListPagerAdapter;
import app.comment.NewsJumper;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.IndividuationService;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.meizhou.R;

import java.util.ArrayList;
import java.util.List;

public class IndividuationPagerView extends FrameLayout {
	private boolean compact;

    /**
     * setData sets this to 4 in compact mode or 8 otherwise, and getPageItems must slice with the
     * same value that pageCount was computed from.
     */
    private int itemsPerPage = 8;

    private List<IndividuationService> services;

	private List<View> pageViews;
	private int pageCount;
	private int selectedPage;
	private int itemSpacing;

	private ViewPager viewPager;
	private LinearLayout dotsLayout;
	private int dotMargin;
	private int dotSize;
	private List<ImageView> dotViews;
	private Context context;
	private int singleRowHeight = 0;
	private int doubleRowHeight = 0;
	private View bottomLine;
	private View topLine;

	public IndividuationPagerView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		LayoutInflater.from(context).inflate(
				R.layout.individualization_service_view, this);
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		dotsLayout = (LinearLayout) findViewById(R.id.view_pager_dots);
		bottomLine = findViewById(R.id.bottom_line);
		topLine = findViewById(R.id.top_line);
		singleRowHeight = getResources().getDimensionPixelSize(
				R.dimen.DIMEN_113DP);
		doubleRowHeight = getResources().getDimensionPixelSize(
				R.dimen.DIMEN_202DP);
		dotMargin = getResources().getDimensionPixelSize(R.dimen.DIMEN_3DP);
		dotSize = getResources().getDimensionPixelSize(R.dimen.DIMEN_5DP);
		itemSpacing = getResources().getDimensionPixelSize(R.dimen.DIMEN_16DP);
	}

	/**
	 * Expects a non-null list. Worked example: 10 entries, not compact, gives 10 % 8 = 2, so
	 * pageCount = 10 / 8 + 1 = 2, while 16 entries gives exactly 2. An empty list gives pageCount
	 * 0 and no pages.
	 */
	public void setData(List<IndividuationService> data, boolean isCompact) {
		this.services = data;
		this.compact = isCompact;
		if (isCompact)
            itemsPerPage = 4;
        else
            itemsPerPage = 8;

		if (data.size() % itemsPerPage == 0)
			pageCount = data.size() / itemsPerPage;
		else
			pageCount = data.size() / itemsPerPage + 1;

		// The cast holds only while the pager sits inside a LinearLayout in the inflated layout.
		// Four or fewer entries fit one row of four even in full mode, so the shorter height is
		// used.
		LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) viewPager
				.getLayoutParams();
		if (isCompact || data.size() <= 4) {
			layoutParam.height = singleRowHeight;
		} else {
			layoutParam.height = doubleRowHeight;
		}
		viewPager.setLayoutParams(layoutParam);

        pageViews = new ArrayList<>();
		for (int i = 0; i < pageCount; i++) {
			// Pages are numbered from 1 because getPageItems subtracts one to find the start of
			// the slice.
			pageViews.add(createPageView(i + 1));
		}
		setupDots();
        viewPager.setAdapter(new ViewListPagerAdapter(pageViews));
	}

	private View createPageView(int page) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.individuation_recyclerview, null);
		RecyclerView recyclerView = (RecyclerView) view
				.findViewById(R.id.recycler_view);
		// When the whole list has four or fewer entries, the span shrinks to that count so the
		// items fill the width. A page only exists for a non-empty list, so the span stays at
		// least 1.
		GridLayoutManager manager = new GridLayoutManager(context, 4);
		if (services.size() <= 4) {
			manager.setSpanCount(services.size());
		}
		recyclerView.setLayoutManager(manager);
		recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
			@Override
			public void getItemOffsets(Rect rect, View view, RecyclerView parent,
					RecyclerView.State state) {
				rect.bottom = itemSpacing;
			}
		});
        IndividuationServiceAdapter serviceAdapter = new IndividuationServiceAdapter(context);
        serviceAdapter.setList(getPageItems(page));
        // The lambda passes this page's own adapter, so the tapped position is looked up in the
        // page's slice and not in the full list.
        serviceAdapter.setOnItemClickListener((position, itemView) -> onServiceClick(serviceAdapter, position, itemView));
        recyclerView.setAdapter(serviceAdapter);
		return view;
	}

    private void onServiceClick(IndividuationServiceAdapter adapter, int position, View view) {
        IndividuationService newItem = adapter.getList().get(position);
        if (newItem == null) {
            return;
        }
        NewItem item = new NewItem();
        // A null or empty name, url or content id becomes an empty string, and suspensiontype
        // becomes its string form through concatenation. Every item opened here gets the fixed
        // page source "Service".
        item.setTitle(TextUtils.isEmpty(newItem.getName()) ? "" : newItem.getName());
        item.setSuspensiontype(newItem.getSuspensiontype() + "");
        item.setAppid(newItem.getAppid());
        item.setUrl(TextUtils.isEmpty(newItem.getUrl()) ? "" : newItem.getUrl());
        item.setContentid(TextUtils.isEmpty(newItem.getContentId()) ? "" : newItem.getContentId());
        item.setType(newItem.getType());
        item.setPageSource("Service");
        item.from = newItem.getFrom();
        item.original_id = newItem.getOriginal_id();
        item.path = newItem.getPath();
        NewsJumper.openNewsItem(context, item, false);
    }

    private List<IndividuationService> getPageItems(int page) {
		List<IndividuationService> items = new ArrayList<>();
        // The slice is [start, end), clamped to the list size. With 8 per page and 10 entries,
        // page 2 gives start 8 and end 16, clamped to 10, so it holds entries 8 and 9.
        int start = (page - 1) * itemsPerPage;
        int end = start + itemsPerPage;
        if (services.size() <= end) {
            end = services.size();
        }
        for (int i = start; i < end; i++) {
            items.add(services.get(i));
        }
		return items;
	}

	private void setupDots() {
		dotViews = new ArrayList<>();
		// A single page shows no dots and registers no page listener, so updateDots never runs for
		// it.
		if (pageCount == 1) {
			dotsLayout.setVisibility(View.GONE);
			return;
		}
		dotsLayout.removeAllViews();
		dotsLayout.setVisibility(View.VISIBLE);

		for (int i = 0; i < pageCount; i++) {
			ImageView view = new ImageView(context);
			dotViews.add(view);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					dotSize, dotSize);
			// Each dot is a dotSize square with dotMargin on each side and three dot sizes of
			// space below.
			layoutParams.setMargins(dotMargin, 0, dotMargin, dotSize * 3);
			layoutParams.width = dotSize;
			// The first dot starts out selected, using the same drawable tinted with the theme
			// colour via SRC_ATOP, which matches what updateDots draws for page 0.
			if (i == 0) {
				Drawable background = getResources().getDrawable(
						R.drawable.individuation_unselect_dot_bg);
				int currentColor = ActivityUtils.getThemeColor(context);
				background.setColorFilter(currentColor,
						PorterDuff.Mode.SRC_ATOP);
				view.setBackground(background);
			} else {
				view.setBackgroundResource(R.drawable.individuation_unselect_dot_bg);
			}
			dotsLayout.addView(view, layoutParams);
		}
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i1) {
			}

			@Override
			public void onPageSelected(int i) {
				selectedPage = i;
				updateDots();
			}

			@Override
			public void onPageScrollStateChanged(int i) {

			}
		});
	}

	/**
	 * Tints the dot at selectedPage with the theme colour and resets the others to the plain
	 * drawable, keeping every width at dotSize. It does nothing before the dots exist or when the
	 * index is past the last dot.
	 */
	private void updateDots() {
		if (dotViews == null)
			return;
		if (dotViews.size() <= selectedPage)
			return;
		for (int i = 0; i < dotViews.size(); i++) {
			ImageView view = dotViews.get(i);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view
					.getLayoutParams();
			if (i == selectedPage) {
				layoutParams.width = dotSize;
				Drawable background = getResources().getDrawable(
						R.drawable.individuation_unselect_dot_bg);
				int currentColor = ActivityUtils.getThemeColor(context);
				background.setColorFilter(currentColor,
						PorterDuff.Mode.SRC_ATOP);
				view.setBackground(background);
			} else {
				layoutParams.width = dotSize;
				view.setBackgroundResource(R.drawable.individuation_unselect_dot_bg);
			}
			view.setLayoutParams(layoutParams);
		}
	}

	public void setBottomLineVisibility(int visibility) {
		bottomLine.setVisibility(visibility);
	}

	public void setTopLineVisibility(int visibility) {
		topLine.setVisibility(visibility);
	}

}
