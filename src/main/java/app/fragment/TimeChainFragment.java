/*
 * News list filtered by a chosen day. A header shows that date and its lunar date with the
 * weekday, and a button opens a date picker. Both page requests send the selected day to
 * NewsDataLoader. Confirming a date reloads from page 1, and onDataLoaded advances the page until
 * the loaded count reaches the server total. initData sets selectedDate to the current moment, and
 * afterViewInit shows it.
 */
package app.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import app.adapter.NewsListAdapter3;
import app.adapter.TimeChainAdapter;
import app.comment.NewsDataLoader;
import app.crypto.LunarCalendar;

import com.drabetro.cloud.entities.MenuListEntity;
import com.drabetro.cloud.views.DatePickerDialogHelper;
import com.drabetro.meizhou.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeChainFragment extends FiveNewsItemFragment implements DatePickerDialogHelper
    .DatePickerCallback {
  private ImageView dateButton;
  private TextView dateView;
  private TextView lunarView;
  private String[] weekNames;
  private Date selectedDate;

  @Override protected void initData(Bundle savedInstanceState) {
    super.initData(savedInstanceState);
    // Read once and indexed by weekday in showLunarDate.
    weekNames = getResources().getStringArray(R.array.week_day);
    selectedDate = new Date();
  }

  @Override protected void initView(View other) {
    super.initView(other);
    dateView = (TextView) findView(R.id.news_date_view);
    lunarView = (TextView) findView(R.id.lunar_calendar_view);
    dateButton = (ImageView) findView(R.id.date_select_button);
    dateButton.setOnClickListener(this);
  }

  @Override public void onDismiss(DialogInterface dialog) {
    // Turns the button back when the picker closes.
    dateButton.setRotation(0);
  }

  @Override protected NewsListAdapter3 createAdapter() {
    return new TimeChainAdapter(currentActivity, recyclerView);
  }

  private void showSelectedDate(Date date) {
    // The display uses dots; getDateString builds the dashed form used in requests. Both use the
    // default time zone.
    String dateString = new SimpleDateFormat("yyyy.MM.dd").format(date);
    dateView.setText(dateString);
  }

  private void showLunarDate(Calendar calendar) {
    LunarCalendar lunarCalendar = new LunarCalendar(calendar);
    // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so index - 1 is 0 to 6. The week_day array
    // needs seven entries starting with Sunday.
    int index = calendar.get(Calendar.DAY_OF_WEEK);
    lunarView.setText(lunarCalendar.toString() + " " + weekNames[index - 1]);
  }

  private String getDateString() {
    if (selectedDate == null) return "";
    return new SimpleDateFormat("yyyy-MM-dd").format(selectedDate);
  }

  @Override public void onConfirm(Dialog dialog, DatePicker picker) {
    dialog.cancel();
    Calendar calendar = Calendar.getInstance();
    // The picker's month is zero-based like Calendar.MONTH. The time of day stays at the current
    // moment.
    calendar.set(Calendar.YEAR, picker.getYear());
    calendar.set(Calendar.MONTH, picker.getMonth());
    calendar.set(Calendar.DAY_OF_MONTH, picker.getDayOfMonth());
    showLunarDate(calendar);
    selectedDate = calendar.getTime();
    showSelectedDate(selectedDate);
    // Resetting the page and clearing the old rows before refreshing keeps the new day's results
    // from appending to the previous day's list.
    page = 1;
    if (getCount() > 0) {
      clearData();
    }
    refreshIfNeeded(true);
  }

  @Override public void onClick(View v) {
    super.onClick(v);
    if (v.getId() == R.id.date_select_button) {
      DatePickerDialogHelper helper = new DatePickerDialogHelper(currentActivity);
      helper.setListener(this);
      Calendar calendar = Calendar.getInstance();
      // The picker always opens at today, not at selectedDate. Adding 1 turns the zero-based
      // Calendar month into 1 to 12.
      helper.showDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
          calendar.get(Calendar.DAY_OF_MONTH));
      // Stays rotated while the picker is open; onDismiss resets it.
      dateButton.setRotation(180);
    }
  }

  @Override protected void requestNextPage(NewsDataLoader.ItemActionListener listener) {
    // Both request methods are identical; the page counter alone decides which page is fetched.
    NewsDataLoader.getInstance().loadNewsList(currentActivity, channel, page, pageSize,
        getDateString(), listener);
  }

  @Override protected void requestFirstPage(NewsDataLoader.ItemActionListener listener) {
    NewsDataLoader.getInstance().loadNewsList(currentActivity, channel, page, pageSize,
        getDateString(), listener);
  }

  @Override protected void onDataLoaded(MenuListEntity entity) {
    // A missing list counts as a total of 0.
    final int total = entity.getList() == null ? 0 : entity.getList().getTotal();
    if (page == 1) {
      // The first page ends the full loading state; later pages only call hideLoading on
      // loadingView.
      updateLoadingState(false);
    } else loadingView.hideLoading();
    // For example, with total 25 and pageSize 10, a count of 10 moves to page 2, 20 to page 3, and
    // 25 stops further loading.
    if (entity.getList() == null || getCount() >= total) {
      listView.setHasMoreData(false);
    } else page++;
  }

  @Override protected void afterViewInit() {
    super.afterViewInit();
    showSelectedDate(selectedDate);
    // The lunar line uses a fresh Calendar, which is the same day as the selectedDate set in
    // initData.
    showLunarDate(Calendar.getInstance());
  }

  @Override protected int getLayoutId() {
    return R.layout.time_chain_fragment_newsitem;
  }
}
