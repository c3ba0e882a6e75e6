/*
 * Search screen for consult items. Before any search it shows saved history keywords, stored
 * locally under CONSULT_SEARCH_HISTORY, and recommended keywords taken from the area names in the
 * areaList extra. Any trigger trims the keyword, moves it into history and calls search(1): the
 * search button, the keyboard search key, or a tapped history or recommended word. Scrolling to
 * the end of the results calls search(pageIndex + 1). The keyword, pageIndex and hasNextPage
 * fields are shared between these paths and the request callback. History is written back on the
 * back button and in onDestroy, and tapping a result opens ConsultTwoDetailActivity.
 */
package com.drabetro.cloud.consult.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.adapter.ConsultAdapter;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.broken.entities.NewBrokeItem;
import com.drabetro.cloud.broken.entities.NewsBrokeItemEntity;
import com.drabetro.cloud.consult.entity.ConsultAreaItemEntity;
import com.drabetro.cloud.consult.entity.ConsultAreaListEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.MultipleTextViewGroup;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.AnimationUtil;
import com.cytero.librarys.utils.AppUtil;
import com.cytero.librarys.utils.BgTool;
import com.cytero.librarys.utils.FileUtlis;
import com.cytero.librarys.utils.StringUtils;
import com.cytero.librarys.utils.ToastUtils;
import com.cytero.librarys.views.refresh.PullToRefreshBases;
import com.cytero.librarys.views.refresh.PullToRefreshListView;

import app.dao.ReadedItemDao;

import java.util.ArrayList;
import java.util.List;

public class SearchConsultActivity extends BaseActivity implements TextWatcher, AdapterView.OnItemClickListener,
        PullToRefreshBases.PullToRefreshListener<ListView>, TextView.OnEditorActionListener {
    private EditText searchEdit;
    private ImageView deleteSearchButton;
    private ImageView searchButton;
    private MultipleTextViewGroup historyGroup;
    private MultipleTextViewGroup recommendGroup;
    private TextView backView;
    /**
     * Built once in initData from the area names. The click handler for recommendGroup indexes
     * this list with the chip index, so the chips must be built from this same list in the same
     * order.
     */
    private List<String> recommendKeywords;
    private List<String> historyKeywords;
    private PullToRefreshListView resultListView;
    private ConsultAdapter resultAdapter;
    private List<NewBrokeItem> results;
    private LinearLayout searchLayout;
    private LinearLayout historyLayout;
    private TextView deleteHistoryView;
    /**
     * false until a successful, non-empty response sets it from isNextpage.
     */
    private boolean hasNextPage;
    /**
     * search sends whatever this field holds, so every trigger sets it before calling search, and
     * paging reuses it.
     */
    private String keyword;
    /**
     * Page number of the last successful response. It starts at 1, and paging asks for pageIndex +
     * 1.
     */
    private int pageIndex = 1;
    private int pageSize = 15;
    private LoadingView loadingView;
    private String pageSource;


    @Override
    protected int getLayoutId() {
        return R.layout.search_consult;
    }

    @Override
    protected void afterViewInit() {
        //加载历史关键字
        historyGroup.setTextViews(historyKeywords);

        //初始化颜色

        ActivityUtils.setViewPictureColor(this, searchLayout, ActivityUtils.getThemeColor(this));
        ActivityUtils.setViewPictureColor(this, searchButton, ActivityUtils.getThemeColor(this));
        ActivityUtils.setViewPictureColor(this, searchLayout, ActivityUtils.getThemeColor(this));
        ActivityUtils.setViewPictureColor(this, deleteSearchButton, ActivityUtils.getThemeColor(this));

        //事件监听
        backView.setOnClickListener(this);
        deleteSearchButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        searchEdit.addTextChangedListener(this);
        searchEdit.setOnEditorActionListener(this);
        deleteHistoryView.setOnClickListener(this);
        deleteHistoryView.setTextColor(ActivityUtils.getThemeColor(this));
        //搜索结果列表
        results = new ArrayList<>();
        resultAdapter = new ConsultAdapter(activity, results, true);
        // Both refresh gestures are off and scroll loading is on, with this activity as the
        // listener, so onPullUpToRefresh is where further pages are requested.
        resultListView.setPullRefreshEnabled(false);
        resultListView.setPullLoadEnabled(false);
        resultListView.setScrollLoadEnabled(true);
        resultListView.setOnRefreshListener(this);
        resultListView.getRefreshableView().setSelector(new BitmapDrawable());
        resultListView.getRefreshableView().setAdapter(resultAdapter);
        resultListView.getRefreshableView().setOnItemClickListener(this);
        // Results stay hidden until a search returns data.
        resultListView.setVisibility(View.GONE);
        //历史关键字点击搜索
        historyGroup.setOnMultipleTVItemClickListener(new MultipleTextViewGroup.OnMultipleTVItemClickListener() {
            @Override
            public void onItemClick(View v, int index) {
                TextView tv = (TextView) v;
                // The keyword comes from the tapped chip's own text, trimmed, not from an index
                // into historyKeywords.
                keyword = tv.getText().toString().trim();
                if (!StringUtils.isEmpty(keyword)) {
                    searchEdit.setText(keyword);
                    // Moves the caret to the end of the filled-in word.
                    searchEdit.setSelection(keyword.length());
                    saveSearchHistory(keyword);
                    search(1);
                }
            }
        });
        recommendGroup.setTextViews(recommendKeywords);
        recommendGroup.setOnMultipleTVItemClickListener(new MultipleTextViewGroup.OnMultipleTVItemClickListener() {
            @Override
            public void onItemClick(View v, int index) {
                // index is the chip position, used directly into recommendKeywords, which holds
                // because recommendGroup was filled from this list.
                if (recommendKeywords != null) {
                    keyword = recommendKeywords.get(index);
                    searchEdit.setText(keyword);
                    searchEdit.setSelection(keyword.length());
                    saveSearchHistory(keyword);
                    search(1);
                }
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Unchecked cast of whatever was stored under the key. A null result starts an empty
        // history.
        historyKeywords = (List<String>) FileUtlis.loadDataFromLocate(activity, "CONSULT_SEARCH_HISTORY");
        if (historyKeywords == null) {
            historyKeywords = new ArrayList<String>();
        }
        recommendKeywords = new ArrayList<String>();
        //获取所有推荐区域列表
        ConsultAreaListEntity consultAreaListEntity = (ConsultAreaListEntity) getIntent().getSerializableExtra("areaList");
        if (consultAreaListEntity != null) {
            // Kept for the detail intent, where it is joined with the tapped item's title.
            pageSource = consultAreaListEntity.getPageSource();
            List<ConsultAreaItemEntity> area = consultAreaListEntity.getAreas();
            if (area != null && area.size() != 0) {
                for (ConsultAreaItemEntity consultAreaItemEntity : area) {
                    // Null entries are skipped and names keep area order. For example, areas [A,
                    // null, B] give the keywords [A, B].
                    if (consultAreaItemEntity != null) {
                        recommendKeywords.add(consultAreaItemEntity.getName());
                    }
                }
            }
        }

    }

    @Override
    protected void initView() {
        backView = (TextView) findView(R.id.back);
        BgTool.setTextBgIcon(activity, backView, R.string.txicon_top_back_48,
                ActivityUtils.getThemeColor(activity), true);
        searchEdit = (EditText) findView(R.id.search_et);
        deleteSearchButton = (ImageView) findView(R.id.delete_search);
        searchButton = (ImageView) findView(R.id.search);
        historyGroup = (MultipleTextViewGroup) findView(R.id.search_history_mtv);
        recommendGroup = (MultipleTextViewGroup) findView(R.id.search_recommend_mtv);
        historyLayout = (LinearLayout) findView(R.id.ll_history);
        loadingView = (LoadingView) findView(R.id.loading_view);
        resultListView = (PullToRefreshListView) findView(R.id.search_listview);
        deleteHistoryView = (TextView) findView(R.id.delete_history);
        searchLayout = (LinearLayout) findView(R.id.ll_search);
    }

    @Override
    public void onClick(View v) {
        // Read before the switch on every click, so keyword matches the trimmed field whenever a
        // button is pressed.
        keyword = searchEdit.getText().toString().trim();
        switch (v.getId()) {
            case R.id.back:
                // History is saved before leaving here, and again in onDestroy.
                FileUtlis.saveDataToLocate(activity, "CONSULT_SEARCH_HISTORY", historyKeywords);
                finishActi(this, 1);
                break;
            case R.id.search:
                if (!StringUtils.isEmpty(keyword)) {
                    saveSearchHistory(keyword);
                    search(1);
                }
                break;
            case R.id.delete_search:
                // Setting empty text also fires afterTextChanged, which shows the history and
                // recommendations again.
                searchEdit.setText("");
                deleteSearchButton.setVisibility(View.INVISIBLE);
                break;
            case R.id.delete_history:
                // Clears both the list and the chips. The now empty list is what gets persisted on
                // back or destroy.
                historyKeywords.clear();
                historyGroup.clearTextViews();
                break;
            default:
                break;
        }
    }

    /**
     * An existing keyword moves to the front and a new one goes to the end, so a keyword is never
     * added twice. For example, with history [a, b, c], saving b gives [b, a, c] and saving d
     * gives [a, b, c, d].
     */
    private void saveSearchHistory(String keyword) {
        if (historyKeywords == null) {
            historyKeywords = new ArrayList<String>();
        }
        if (historyKeywords.size() != 0) {
            for (int i = 0; i < historyKeywords.size(); i++) {
                String item = historyKeywords.get(i);
                if (item.equals(keyword)) {
                    // remove(Object) drops the first equal entry, which is index i because the
                    // loop stops at the first match.
                    historyKeywords.remove(item);
                    historyKeywords.add(0, item);
                    // Returning right after changing the list stops the loop from running over
                    // shifted indexes and keeps the keyword from also being appended below.
                    return;
                }
            }
            // Reached only when no entry matched.
            historyKeywords.add(keyword);
        } else {
            historyKeywords.add(keyword);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Saves the history again as the activity goes away, which covers exits other than the
        // back button.
        FileUtlis.saveDataToLocate(activity, "CONSULT_SEARCH_HISTORY", historyKeywords);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        keyword = searchEdit.getText().toString().trim();
        // Searches only on the keyboard's search action with a non-empty keyword. Returning false
        // reports the action as not handled.
        if (actionId == EditorInfo.IME_ACTION_SEARCH && !StringUtils.isEmpty(keyword)) {
            saveSearchHistory(keyword);
            search(1);
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        NewBrokeItem item = null;
        // Header views on the list shift click positions, so their count is subtracted to get the
        // adapter index. For example, one header and position 3 give item 2.
        if (resultListView.getRefreshableView().getHeaderViewsCount() != 0) {
            item = resultAdapter.getItem(position - resultListView.getRefreshableView().getHeaderViewsCount());
        } else {
            item = resultAdapter.getItem(position);
        }
        if (AppUtil.isNetworkAvailable(activity)) {
            NewItem newItem = new NewItem();
            newItem.setContentid(item.getReportid());
            ReadedItemDao.markReaded(activity, view, newItem);
            Intent intent = new Intent(activity, ConsultTwoDetailActivity.class);
            intent.putExtra("contentId", item.getCid());
            // Joins the source path and the item title with a slash, so source X and title Y give
            // X/Y.
            intent.putExtra("pageSource", pageSource + "/" + item.getTitle());
            activity.startActivity(intent);
            AnimationUtil.setActivityAnimation(activity, 0);
        } else {
            ToastUtils.show(activity, activity.getString(R.string.nonet));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable charSequence) {
        // A blank field hides the clear button and brings back the history and recommendations.
        // Non-empty input only shows the clear button, and history stays as it is until search
        // hides it.
        if (searchEdit.getText().toString().trim().length() == 0) {
            deleteSearchButton.setVisibility(View.INVISIBLE);
            historyLayout.setVisibility(View.VISIBLE);
            recommendGroup.setVisibility(View.VISIBLE);
        } else {
            deleteSearchButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
        // Asks for the next page only when the last response said there is one. Otherwise both
        // refresh indicators stop, the list is marked as having no more data, and a toast says so.
        if (hasNextPage) {
            search(pageIndex + 1);
        } else {
            resultListView.onPullDownRefreshComplete();
            resultListView.onPullUpRefreshComplete();
            resultListView.setHasMoreData(false);
            showToast(R.string.dataisover);
        }
    }

    /**
     * page 1 starts a new search behind the loading view, and higher pages append. pageIndex only
     * moves on success, so after a failed page the next scroll asks for the same page again.
     */
    protected void search(final int page) {
        historyLayout.setVisibility(View.GONE);
        if (page == 1) {
            loadingView.showLoading();
        }
        // Rebuilds the history chips so the keyword just saved appears in its new place.
        historyGroup.clearTextViews();
        historyGroup.setTextViews(historyKeywords);
        CTMediaCloudRequest.getInstance().requestConsultSearchList(pageSize, page, keyword, NewsBrokeItemEntity.class, new CmsSubscriber<NewsBrokeItemEntity>(SearchConsultActivity.this) {
            @Override
            public void onSuccess(NewsBrokeItemEntity entity) {
                // Stops the pull-up indicator on every success, whether the page is empty or not.
                resultListView.onPullUpRefreshComplete();
                // Only a non-empty page changes the list. For page 1, old results are cleared and
                // the more-data flag is reset before appending.
                if (entity.getData() != null && entity.getData().size() > 0) {
                    loadingView.hideLoading();
                    if (page == 1) {
                        resultAdapter.clearItems();
                        resultListView.setHasMoreData(true);
                    }
                    resultListView.setVisibility(View.VISIBLE);
                    // Takes this page's paging state. For example, page 2 with nextpage true lets
                    // the next scroll ask for page 3.
                    hasNextPage = entity.isNextpage();
                    pageIndex = page;
                    List<NewBrokeItem> data = entity.getData();
                    resultAdapter.appendItems(data);
                } else {
                    // An empty page 1 shows the no-data state. An empty later page leaves the
                    // current results on screen.
                    if (page == 1) {
                        loadingView.showNoData();
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                resultListView.onPullUpRefreshComplete();
                // A failure on page 1 shows the load-failed state. A failure on a later page only
                // stops the indicator and keeps the current results.
                if (page == 1) {
                    loadingView.showLoadFailed();
                }
            }
        });
    }
}
