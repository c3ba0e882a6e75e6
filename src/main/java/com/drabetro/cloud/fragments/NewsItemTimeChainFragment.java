/*
 * Narrows a paged news list to one chosen day and shows that day twice: as a yyyy.MM.dd string,
 * and as a lunar-calendar string followed by the weekday name. The first request and later page
 * requests both send the selected date as yyyy-MM-dd along with pageNo and pageSize.
 * handleLoadedData advances pageNo while fewer items are held than the reported total. Confirming
 * a new day in the picker dialog resets paging to page 1, clears the adapter and refreshes.
 */
package com.drabetro.cloud.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import app.comment.NewsDataLoader;
import app.crypto.LunarCalendar;

import app.adapter.NewsListAdapter3;
import app.adapter.TimeChainAdapter;
import com.drabetro.cloud.entities.MenuListEntity;
import com.drabetro.cloud.views.DatePickerDialogHelper;
import com.drabetro.meizhou.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class NewsItemTimeChainFragment extends FiveNewsItemFragment implements DatePickerDialogHelper.DatePickerCallback {

    private TextView dateView;
    /**
     * Set to the current moment in initData, so the first requests already carry today's date.
     */
    private Date selectedDate;
    private TextView lunarView;
    private ImageView dateSelectButton;
    private String[] weekDays;

    private void showDate(Date date) {
        String formatted = new SimpleDateFormat("yyyy.MM.dd").format(date);
        dateView.setText(formatted);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.time_chain_fragment_newsitem;
    }

    private String setupLoadMoreScroll() {
        if (selectedDate == null) {
            return "";
        } else {
            return new SimpleDateFormat("yyyy-MM-dd").format(selectedDate);
        }
    }

    @Override
    protected void afterViewInit() {
        super.afterViewInit();
        showDate(selectedDate);
        // The lunar text starts from today, matching the selectedDate set in initData.
        showLunarDate(Calendar.getInstance());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        weekDays = getResources().getStringArray(R.array.week_day);
        selectedDate = new Date();
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        dateView = (TextView) findView(R.id.news_date_view);
        lunarView = (TextView) findView(R.id.lunar_calendar_view);
        dateSelectButton = (ImageView) findView(R.id.date_select_button);
        dateSelectButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.date_select_button) {
            DatePickerDialogHelper dialog = new DatePickerDialogHelper(currentActivity);
            dialog.setListener(this);
            Calendar calendar = Calendar.getInstance();
            // Calendar months start at 0, so 1 is added before the current day goes to the dialog;
            // the arrow turns 180 degrees while the dialog is open, and onDismiss turns it back.
            dialog.showDate(calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
            dateSelectButton.setRotation(180f);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        dateSelectButton.setRotation(0f);
    }

    @Override
    protected NewsListAdapter3 createAdapter() {
        return new TimeChainAdapter(currentActivity, recyclerView);
    }

    @Override
    protected void requestData(NewsDataLoader.ItemActionListener callback) {
        NewsDataLoader.getInstance().loadNewsList(currentActivity, menuEntity, pageNo,
                pageSize, setupLoadMoreScroll(), callback);
    }

    @Override
    protected void handleLoadedData(MenuListEntity result) {
        // total is 0 when the response has no list; page 1 finishes the pull refresh and assumes
        // more pages, while later pages only hide the loading view.
        int total = result.getList() != null ? result.getList().getTotal() : 0;
        if (pageNo == 1) {
            finishRefresh(false);
            pullRefreshView.setHasMoreData(true);
        } else {
            loadingView.hideLoading();
        }
        // Advances only while fewer items are shown than the total, e.g. 20 of 25 moves on to the
        // next page and 25 of 25 ends paging.
        if (result.getList() != null
                && getItemCount() < total) {
            pageNo++;
        } else {
            pullRefreshView.setHasMoreData(false);
        }
    }

    private void showLunarDate(Calendar calendar) {
        LunarCalendar lunarCal = new LunarCalendar(calendar);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes weekDays
        // 0 to 6; the array needs seven names starting with Sunday.
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        lunarView.setText(lunarCal.toString() + " "
                + weekDays[dayOfWeek - 1]);
    }

    @Override
    public void onConfirm(Dialog dialog, DatePicker picker) {
        dialog.cancel();
        // DatePicker months are zero-based like Calendar.MONTH, so they are copied without the +1
        // used when opening the dialog; the time of day stays as now.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, picker.getYear());
        calendar.set(Calendar.MONTH, picker.getMonth());
        calendar.set(Calendar.DATE, picker.getDayOfMonth());
        showLunarDate(calendar);
        selectedDate = calendar.getTime();
        showDate(selectedDate);
        // Paging restarts at page 1 and old items are cleared before refreshData, so results for
        // the earlier day do not mix with the new ones.
        pageNo = 1;
        if (newsAdapter.getDataSize() > 0) {
            newsAdapter.clear();
        }
        refreshData(true);
    }

    @Override
    protected void requestMoreData(NewsDataLoader.ItemActionListener callback) {
        NewsDataLoader.getInstance().loadNewsList(currentActivity, menuEntity, pageNo,
                pageSize, setupLoadMoreScroll(), callback);
    }
}
