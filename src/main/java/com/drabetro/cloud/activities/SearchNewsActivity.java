/*
 * Searches news by keyword and shows the results page by page in a scroll-loading list, with a
 * hot-words panel shown in place of the list before a search. A keyword comes from the keyboard's
 * search action or from a tapped hot word. Either way searchNews requests page 1 and replaces the
 * adapter's items, while reaching the end of the list calls onPullUpToRefresh to append the next
 * page. currentPage and totalPages are shared between the request callback and the scroll handler,
 * and the input and clean button stay disabled while a request runs. Tapping a result caches the
 * whole loaded list with the tapped position before opening the detail screen.
 */
package com.drabetro.cloud.activities;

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
import android.widget.ListView;
import android.widget.TextView;

import app.adapter.NewsListAdapter;
import app.comment.NewsCache;
import app.dao.ReadedItemDao;
import app.track.PageTrackManager;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.views.HotWordsView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.AppUtil;
import com.cytero.librarys.utils.BgTool;
import com.cytero.librarys.views.refresh.PullToRefreshBases;
import com.cytero.librarys.views.refresh.PullToRefreshListView;
import com.zt.player.ListVideoOnScrollListener;

import java.util.ArrayList;
import java.util.List;

public class SearchNewsActivity extends BaseActivity implements
        PullToRefreshBases.PullToRefreshListener<ListView>, TextWatcher,
        AdapterView.OnItemClickListener, TextView.OnEditorActionListener {
    /**
     * Last page that loaded successfully. It changes only in onSuccess, so after a failed request
     * the next scroll asks for the same next page again.
     */
    protected int currentPage = 1;
    protected String keyword;
    /**
     * Page count taken from the total of a refresh response; appended pages never change it, and
     * it stays 0 until the first refresh succeeds.
     */
    protected int totalPages;
    protected int pageSize = 15;
    protected TextView searchIcon;
    protected EditText searchInput;
    protected ImageView cleanButton;
    protected PullToRefreshListView listView;
    protected NewsListAdapter adapter;
    /**
     * Initial backing list handed to the adapter in createAdapter; results are added through the
     * adapter, not through this field.
     */
    protected List<NewItem> newsList = new ArrayList<NewItem>();
    private LoadingView loadingView;
    private HotWordsView hotWordsView;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_search_news;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }


    @Override
    protected void afterViewInit() {
        // Pull-down and pull-up gestures are off, so further pages come only from scroll loading,
        // which reports through onPullUpToRefresh.
        listView.setPullRefreshEnabled(false);
        listView.setPullLoadEnabled(false);
        listView.setScrollLoadEnabled(true);
        listView.setOnRefreshListener(this);
        listView.setOnScrollListener(new ListVideoOnScrollListener(imageLoader, true, true, listView.getRefreshableView()));
        // createAdapter reads listView, so this must run after initView has assigned it.
        adapter = createAdapter();
        // An empty drawable replaces the list's default pressed-row selector.
        listView.getRefreshableView().setSelector(new BitmapDrawable());
        listView.getRefreshableView().setAdapter(adapter);
        listView.getRefreshableView().setOnItemClickListener(this);
    }

    @Override
    protected void initView() {
        ((TitleView) findView(R.id.title_view)).setTitle(R.string.search_news);
        findView(R.id.title_left).setOnClickListener(this);
        searchInput = (EditText) findView(R.id.searchnews_input);
        searchInput.addTextChangedListener(this);
        searchInput.setOnEditorActionListener(this);
        searchIcon = (TextView) findView(R.id.tv_search_icon);
        BgTool.setTextBgIcon(this, searchIcon, R.string.txicon_search, com.zt.player.R.color.color_999999);
        searchIcon.setOnClickListener(this);
        cleanButton = (ImageView) findView(R.id.searchnews_clean);
        cleanButton.setOnClickListener(this);
        cleanButton.setVisibility(View.GONE);
        listView = (PullToRefreshListView) findView(R.id.searchnews_listview);
        listView.setVisibility(View.GONE);

        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.OnFailedClickListener() {
            @Override
            public void onFailedClick() {
                // Retrying after a failure repeats a fresh page-1 search with the current keyword.
                searchNews(true, 1);
            }
        });
        hotWordsView = (HotWordsView) findView(R.id.hot_words_view);
        hotWordsView.setOnSearchItemClickListener(new HotWordsView.OnSearchItemClickListener() {
            @Override
            public void onWordClick(String hotword) {
                // keyword is set before setText because the text watcher only toggles the clean
                // button, so the search uses this value.
                keyword = hotword;
                searchInput.setText(hotword);
                searchNews(true, 1);
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.searchnews_clean) {
            // Clearing the text also hides the clean button through onTextChanged.
            searchInput.setText("");
            hotWordsView.setHotWordsViewVisible(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else if (id == R.id.title_left) {
            closeKeyboard();
            finishActi(this, 1);
        }
    }

    /**
     * With refresh true, the page's results replace the list and totalPages is recomputed; with
     * false, they are appended. The panels are switched before the busy check, so a tap during a
     * running request still shows the list but starts no second request.
     */
    private void searchNews(final boolean refresh, final int page) {
        hotWordsView.setHotWordsViewVisible(View.GONE);
        listView.setVisibility(View.VISIBLE);
        if (loadingView.isLoading()) {
            return;
        }
        loadingView.showLoading();
        // Input and clean button are locked so the keyword cannot change mid-request;
        // onSearchFinished unlocks them on both success and failure.
        searchInput.setEnabled(false);
        cleanButton.setEnabled(false);
        CTMediaCloudRequest.getInstance().searchNewsListData(page,
                pageSize, keyword, NewsItemEntity.class,
                new CmsSubscriber<NewsItemEntity>(this) {
                    @Override
                    public void onSuccess(NewsItemEntity data) {
                        PageTrackManager.getInstance().trackEvent(SearchNewsActivity.this.activity, "search", keyword, "10001", "", "", 0, null);
                        onSearchFinished();
                        currentPage = page;
                        if (refresh) {
                            // Ceiling division: a total of 31 with pageSize 15 gives 31 / 15 = 2,
                            // plus 1 for the remainder, so 3 pages; a total of 30 gives exactly 2.
                            totalPages = (data.getTotal() % pageSize == 0) ? data.getTotal() / pageSize : data.getTotal() / pageSize + 1;
                            if (data.getLists() != null && data.getLists().size() > 0) {
                                adapter.clearItems();
                                listView.setHasMoreData(true);
                                List<NewItem> items = data.getLists();
                                adapter.appendItems(items);
                                listView.setVisibility(View.VISIBLE);
                                loadingView.hideLoading();
                            } else {
                                listView.setVisibility(View.GONE);
                                loadingView.showNoData();
                            }
                        } else {
                            loadingView.hideLoading();
                            // An appended page with no list adds nothing and shows no message.
                            if (data.getLists() != null) {
                                adapter.appendItems(data.getLists());
                            }
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        onSearchFinished();
                        loadingView.showLoadFailed();
                        SearchNewsActivity.this.showToast(message);
                    }
                });
    }

    private void onSearchFinished() {
        searchInput.setEnabled(true);
        cleanButton.setEnabled(true);
        // Both complete calls end the list's loading state, whichever direction started the
        // request.
        listView.onPullDownRefreshComplete();
        listView.onPullUpRefreshComplete();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // An empty or whitespace-only query shows a hint and returns false, so the action is
            // not consumed.
            if (searchInput.getText().toString().trim().equals("")) {
                showToast(R.string.input_search_content);
                return false;
            }
            keyword = searchInput.getText().toString().trim();
            closeKeyboard();
            searchNews(true, 1);
            return true;
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!AppUtil.isNetworkAvailable(this)) {
            showToast(R.string.nonet);
            return;
        }
        //插入一条已读数据
        NewItem entity = (NewItem) parent.getAdapter().getItem(position);
        ReadedItemDao.markReaded(this, view, entity);   //记录已读
        // The detail screen receives the full loaded list and the tapped position through
        // NewsCache, not only the tapped item.
        NewsItemEntity newsEntity = createNewsEntity(position);
        NewsCache.getInstance().setNewsItemEntity(newsEntity);
        ActivityUtils.startNewsDetailActivity(this, new Intent(), new Bundle(), entity, true);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
        // Example: with 3 pages and currentPage 2, page 3 is requested and appended; at
        // currentPage 3 the loading state is closed, more-data is turned off and a toast reports
        // the end.
        if (currentPage < totalPages) {
            searchNews(false, currentPage + 1);
        } else {
            listView.onPullDownRefreshComplete();
            listView.onPullUpRefreshComplete();
            listView.setHasMoreData(false);
            showToast(R.string.dataisover);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Visibility follows the trimmed text, so spaces alone keep the clean button hidden.
        if (searchInput.getText().toString().trim().equals("")) {
            cleanButton.setVisibility(View.GONE);
        } else {
            cleanButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Builds the entity cached for the detail screen from the adapter's current items, so pages
     * appended by scrolling are included.
     */
    protected NewsItemEntity createNewsEntity(int position) {
        NewsItemEntity newsEntity = new NewsItemEntity();
        List<NewItem> items = adapter.getItems();
        newsEntity.setPosition(position);
        newsEntity.setLists(items);
        return newsEntity;
    }

    protected NewsListAdapter createAdapter() {
        // Called from afterViewInit; the adapter gets newsList and the inner ListView.
        return new NewsListAdapter(this, newsList, listView.getRefreshableView());
    }


}
