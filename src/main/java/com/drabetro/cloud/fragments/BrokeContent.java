/*
 * Shows one paged list of items in a pull-to-refresh ListView, fetched through
 * TvLivesManager.getBrokeList for the menu item and flags passed in the fragment arguments.
 * Pull-down and scroll-to-end both go through loadPage, which allows one request at a time and, in
 * its callback, fills or appends the adapter, works out totalPages and updates the overlay drawn
 * by showState. Each finished request, successful or not, stores its time in seconds, which
 * reloadData uses to skip refreshing within 300 seconds. Tapping a row opens BrokeDetailActivity.
 */
package com.drabetro.cloud.fragments;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.activities.broken.BrokeDetailActivity;
import com.drabetro.cloud.adapters.BrokeItemAdapter;
import com.drabetro.cloud.api.BrokeApi;
import com.drabetro.cloud.api.TvLivesManager;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.broken.entities.BrokeItem;
import com.drabetro.cloud.broken.entities.BrokeItemEntity;
import com.drabetro.cloud.broken.entities.BrokeMenuEntity;
import com.drabetro.cloud.broken.entities.NewsBrokeSettingItem;
import com.drabetro.cloud.views.BrokeBannerView;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.AnimationUtil;
import com.cytero.librarys.utils.AppUtil;
import com.cytero.librarys.utils.TimerUtils;
import com.cytero.librarys.utils.ToastUtils;
import com.cytero.librarys.utils.XmlUtils;
import com.cytero.librarys.views.refresh.PullToRefreshBases;
import com.cytero.librarys.views.refresh.PullToRefreshListView;

import java.util.List;

public class BrokeContent extends BaseFragment implements
        AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener,
        PullToRefreshBases.OnRefreshListener<ListView> {

    private ListView refreshableListView;
    private PullToRefreshListView listView;

    private RelativeLayout imageContainer;
    private ImageView loadImage;
    private TextView loadText;
    private ProgressBar loadProgress;

    private BrokeItemAdapter adapter;

    /**
     * True while a list request is in flight; loadPage returns at once while it is set, and
     * onLoadFinished clears it.
     */
    private boolean requesting = false;

    /**
     * Seconds since the epoch of the last finished request, 0 when none is known; initView
     * multiplies it by 1000 to format the label.
     */
    private long lastRefreshTime = 0;
    /**
     * Next page to request, counting from 1; it stays 1 until a first page arrives with a non-null
     * list, and onPullUpToRefresh relies on that to choose between paging and reloading.
     */
    private int nextPage = 1;
    private int pageSize = 15;
    private int totalPages;
    /**
     * Set by reloadData and cleared in onLoadFinished, so an automatic refresh is not started
     * again while one is pending.
     */
    private boolean loading;
    private BrokeMenuEntity.BrokeMenuItem menuItem;
    private final String refreshTimeKey = "broke_refresh_time";
    private boolean isMyBroke = false;
    private String memberId = null;
    private NewsBrokeSettingItem settingsEntity;

    public BrokeContent() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_load_image:
                // Resetting the time makes the next reloadData treat the data as stale; the retry
                // request itself is skipped if one is already running.
                lastRefreshTime = 0;
                if (!requesting) {
                    showState(R.drawable.loading, R.string.loading);
                    loadPage(true, 1);
                }
                break;

            default:
                break;
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_broke_content;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The adapter in initView is built from these three values; with no arguments menuItem and
        // settingsEntity stay null and isMyBroke stays false.
        Bundle arg = getArguments();
        if (arg != null) {
            menuItem = (BrokeMenuEntity.BrokeMenuItem) arg.getSerializable("menuItem");
            settingsEntity = (NewsBrokeSettingItem) arg.getSerializable("settingsEntity");
            isMyBroke = arg.getBoolean("isMyBroke");
        }

    }

    @Override
    protected void initView(View rootView) {
        imageContainer = (RelativeLayout) findView(R.id.news_content_BigImageView);
        loadImage = (ImageView) findView(R.id.add_load_image);
        loadImage.setOnClickListener(this);
        loadText = (TextView) findView(R.id.add_load_text);
        loadProgress = (ProgressBar) findView(R.id.add_load_progress);
        imageContainer.setVisibility(View.GONE);

        listView = (PullToRefreshListView) findView(R.id.searchnews_listview);
        listView.setPullLoadEnabled(false);
        listView.setScrollLoadEnabled(true);
        listView.setOnRefreshListener(this);
        refreshableListView = listView.getRefreshableView();
        adapter = new BrokeItemAdapter(currentActivity, menuItem, settingsEntity, isMyBroke);
        refreshableListView.setSelector(new BitmapDrawable());
        refreshableListView.setAdapter(adapter);
        refreshableListView.setOnItemClickListener(this);

        // The overlay keeps the progress bar up until a first page with items hides it, or a
        // failure or empty result replaces it.
        showState(R.drawable.loading, R.string.loading);
        //显示上一次刷新的时间
        lastRefreshTime = XmlUtils.getInstance(currentActivity).getKeyLongValue(refreshTimeKey, 0);
        if (listView != null) {
            String label = TimerUtils.formatFreshDateTime(lastRefreshTime * 1000);
            listView.setLastUpdatedLabel(label);
        }
        listView.doPullRefreshing(true, 50);
    }

    @Override
    public void reloadData() {
        if (listView != null && !loading) {
            // Refreshes only when more than 300 seconds have passed or no time was stored: with
            // the last refresh at 1000 s and now at 1250 s the gap is 250, so nothing happens; at
            // 1301 s it is 301 and a refresh starts.
            if ((System.currentTimeMillis() / 1000 - lastRefreshTime > 300)
                    || lastRefreshTime == 0) {
                loading = true;
                listView.doPullRefreshing(true, 50);
            }
        }
    }

    @Override
    protected void afterViewInit() {

    }

    private void showState(int imageId, int textId) {
        imageContainer.setVisibility(View.VISIBLE);
        loadText.setText(textId);
        // The loading drawable is never shown as an image; it selects the progress bar instead.
        // Any other id goes into loadImage, which is also the tap target for retry in onClick.
        if (imageId == R.drawable.loading) {
            loadProgress.setVisibility(View.VISIBLE);
            loadImage.setVisibility(View.GONE);
        } else {
            loadImage.setVisibility(View.VISIBLE);
            loadProgress.setVisibility(View.GONE);
            loadImage.setImageResource(imageId);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
        loadFirstPage();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
        // nextPage above 1 means a first page has loaded. With 40 items and pageSize 15,
        // totalPages is 3: pages 2 and 3 are fetched as nextPage moves to 3 and 4, then 4 - 1 < 3
        // fails and the end-of-data branch runs.
        if (nextPage > 1) {
            if (nextPage - 1 < totalPages) {
                loadPage(false, nextPage);
            } else {
                // This branch sends no request, so it clears the flag and closes both refresh
                // indicators itself before marking that no more data follows.
                requesting = false;
                listView.onPullDownRefreshComplete();
                listView.onPullUpRefreshComplete();
                listView.setHasMoreData(false);
                ToastUtils.show(currentActivity, currentActivity.getString(R.string.dataisover));
            }
        } else {
            loadFirstPage();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BrokeItem entity;
        // With exactly one header view in the list, list positions run one ahead of adapter
        // indexes, so the position is shifted back.
        if (refreshableListView.getHeaderViewsCount() == 1) {
            entity = adapter.getItem(position - 1);
        } else {
            entity = adapter.getItem(position);
        }
        // The detail screen opens only when a network is available; before that the tapped row's
        // title is recoloured in place.
        if (AppUtil.isNetworkAvailable(currentActivity)) {
            adapter.refresh();
            TextView text = (TextView) view.findViewById(R.id.broke_title);
            if (text != null) {
                text.setTextColor(getResources().getColorStateList(R.color.color_8c8c8c));
            }
            Intent intent = new Intent(currentActivity, BrokeDetailActivity.class);
            intent.putExtra("entity", entity);
            intent.putExtra("settingsEntity", settingsEntity);
            intent.putExtra("isMyBroke", isMyBroke);
            currentActivity.startActivity(intent);
            AnimationUtil.setAcitiityAnimation(currentActivity, 0);
        } else {
            ToastUtils.show(currentActivity, currentActivity.getString(R.string.nonet));
        }
    }

    private void loadFirstPage() {
        loadPage(true, 1);
    }

    private void loadPage(final boolean isFirst, final int page) {
        // Requests never overlap: a call made while one is pending is dropped, not queued.
        if (requesting) return;
        requesting = true;
        // The member id is looked up only for the isMyBroke list; other lists send null.
        if (isMyBroke)
            memberId = getMemberId();

        String brandId = "-1";
        if (menuItem != null) {
            brandId = menuItem.getId();
        }
        TvLivesManager.getInstance().getBrokeList(currentActivity, page, pageSize, brandId,
                memberId, isMyBroke, new BrokeApi.BrokeCallback() {

                    @Override
                    public void onFailure(String errorSr) {
                        // onLoadFinished runs on failure too, so a failed request still resets the
                        // flags and counts as a refresh for the 300-second check in reloadData.
                        onLoadFinished(null);
                        ToastUtils.show(currentActivity, errorSr);
                        showState(R.drawable.loading_cup, R.string.load_fail);
                    }

                    @Override
                    public void onSuccess(BrokeItemEntity result) {
                        onLoadFinished(result);
                        if (!isMyBroke) {
                            // For lists other than isMyBroke, a BrokeBannerView is created and
                            // given the ListView on every successful response, first page or
                            // later.
                            BrokeBannerView brokeBannerView = new BrokeBannerView(currentActivity);
                            brokeBannerView.addBanner(refreshableListView, menuItem);
                        }
                        if (isFirst) {
                            // Ceiling division of the total by pageSize: 31 items give 31 % 15 =
                            // 1, so 31 / 15 + 1 = 3 pages, while 30 items give exactly 2.
                            totalPages = result.getTotal() % pageSize == 0 ? result.getTotal()
                                    / pageSize : result.getTotal() / pageSize + 1;

                            if (result.getList() != null) {
                                nextPage = page + 1;
                                adapter.clear();
                                List<BrokeItem> list = result.getList();
                                adapter.addItems(list);
                                imageContainer.setVisibility(View.GONE);
                            } else {
                                showState(R.drawable.comment_nodata,
                                        R.string.load_fail_null);
                            }
                        } else {
                            if (result.getList() != null) {
                                nextPage = page + 1;
                                List<BrokeItem> list = result.getList();
                                adapter.addItems(list);
                            }
                        }
                    }
                });
    }

    /**
     * Shared by success and failure: it clears both busy flags, closes whichever refresh indicator
     * is showing and sets the has-more state from the result; a null result leaves that state as
     * it was.
     */
    private void onLoadFinished(BrokeItemEntity result) {
        requesting = false;
        loading = false;
        listView.onPullDownRefreshComplete();
        listView.onPullUpRefreshComplete();
        if (result != null) {
            if (!result.isNextpage()) {
                listView.setHasMoreData(false);
            } else {
                listView.setHasMoreData(true);
            }
        }
        saveRefreshTime();
    }

    private void saveRefreshTime() {
        // The label is formatted from milliseconds, but the stored value is in seconds, matching
        // the checks in reloadData.
        String label = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        lastRefreshTime = System.currentTimeMillis() / 1000;
        //保存这次刷新时间
        XmlUtils.getInstance(currentActivity).saveKey(refreshTimeKey,
                lastRefreshTime);
        listView.setLastUpdatedLabel(label);
    }

    /**
     * Caches the first non-null member id; when no account entity is found it returns null and
     * tries the account again on the next call.
     */
    private String getMemberId() {
        if (memberId != null) {
            return memberId;
        }
        AccountEntity entity = AccountUtils.getAccountEntity(currentActivity);
        if (entity != null) {
            memberId = entity.getMemberid();
        }
        return memberId;
    }


    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        BrokeItem entity;
        if (refreshableListView.getHeaderViewsCount() == 1) {
            entity = adapter.getItem(position - 1);
        } else {
            entity = adapter.getItem(position);
        }
        // Only items whose status is "2" get an offline toast; the method always returns false,
        // leaving the long press unconsumed.
        if ("2".equals(entity.getStatus()) && (!AppUtil.isNetworkAvailable(currentActivity))) {
            ToastUtils.show(currentActivity, currentActivity.getString(R.string.nonet));
        }
        return false;
    }

    /**
     * BrokeContainers calls this when the pager changes page; the null check covers calls made
     * before initView has built the adapter.
     */
    public void refreshAdapter() {
        if (adapter != null)
            adapter.refresh();
    }
}
