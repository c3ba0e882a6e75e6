/*
 * Shows a search bar above one list that holds recent searches and hot search words, each group as
 * a header item followed by a content item. On construction it inflates the layout and wires the
 * edit box, the buttons and a popup that picks searchType 0 or 1. It then loads the saved history
 * on an IO thread and, once that arrives, requests hot words from the server, appending both to
 * historyItems before handing that list to the adapter. Submitting a keyword adds it to the recent
 * group, writes historyItems to local storage on a background thread, and reports the keyword and
 * searchType to the SearchListener.
 */
package com.drabetro.cloud.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.SearchHistoryHotAdapter;

import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.entities.HotWordEntity;
import com.drabetro.cloud.entities.SearchHistoryHotItem;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsBackgroundSubscriber;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.AppUtil;
import com.cytero.librarys.utils.BgTool;
import com.cytero.librarys.utils.ToastUtils;
import com.example.zhouwei.library.CustomPopWindow;

import com.cytero.librarys.utils.DensityUtil;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索一体化
 */
public class SearchHistoryHotView extends RelativeLayout implements View.OnClickListener, TextWatcher, TextView.OnEditorActionListener, SearchHistoryHotAdapter.OnActionClickListener, SearchHistoryHotAdapter.OnKeywordClickListener {

    protected Context context;
    protected LinearLayout searchLayout, tagLayout;
    protected TextView searchIcon, cleanButton, cancelButton, tagText;
    protected ImageView tagIcon;
    protected EditText searchEdit;
    protected RecyclerView historyRecycler;
    protected SearchHistoryHotAdapter historyAdapter;
    protected SearchListener listener;
    /**
     * Ordered as recent header, recent content, then hot header and hot content; this same list is
     * passed to the adapter's setList and is what saveHistory writes to storage.
     */
    private List<SearchHistoryHotItem> historyItems = new ArrayList<>();
    private View noDataLayout;
    private CustomPopWindow popupWindow;
    /**
     * 0 means search by title and 1 by content, matching the popup labels; the value goes out with
     * every onSearchSubmitted.
     */
    private int searchType = 0;

    public SearchHistoryHotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SearchHistoryHotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * 关键词添加到旧词区
     */
    private void addHistoryKeyword(String keyword) {
        // The recent group must sit at positions 0 and 1. When the list is empty, or when only the
        // hot group was loaded so position 0 holds categoryId 2, a header and an empty content
        // item are inserted in front, pushing any hot items down to positions 2 and 3.
        if (historyItems.size() == 0 || historyItems.get(0).categoryId != 1) {
            historyItems.add(0, new SearchHistoryHotItem(1, getResources().getString(R.string.recent_search), 5, null));
            historyItems.add(1, new SearchHistoryHotItem(new ArrayList<String>()));
        }
        // Position 1 is the recent content item, which the block above guarantees. A keyword
        // already present is not added again, and new keywords go to the end, so the list keeps
        // first-searched order and has no size limit here.
        List<String> contents = historyItems.get(1).contents;
        if (!contents.contains(keyword)) {
            contents.add(keyword);
        }
        historyAdapter.setList(historyItems);
        saveHistory();
    }

    /**
     * 清空历史数据
     */
    private void clearHistory() {
        // Assumes the first two adapter items are the recent header and content. Both removals use
        // index 0 because once the header is gone the content item moves up to 0. It is reached
        // only from the confirm button of showClearDialog.
        List<SearchHistoryHotItem> data = historyAdapter.getList();
        //删除标题
        data.remove(0);
        historyAdapter.notifyItemRemoved(0);
        //删除内容
        data.remove(0);
        historyAdapter.notifyItemRemoved(0);
        saveHistory();
        if (listener != null) {
            listener.onHistoryCleared();
        }
    }

    private void loadHistory() {
        // Reads the stored list on an IO thread and delivers it on the main thread, where
        // historyItems and the adapter are touched. onCompleted is never signalled, and a read
        // error goes to the empty onError.
        Observable.create(new Observable.OnSubscribe<List<SearchHistoryHotItem>>() {
            @Override
            public void call(Subscriber<? super List<SearchHistoryHotItem>> subscriber) {
                // Unchecked cast; the stored object is the list that saveHistory writes under the
                // same key.
                subscriber.onNext((List<SearchHistoryHotItem>) AppUtil.loadDataFromLocate(context, "SEARCH_HISTORY_HOT_FILE"));
            }
        }).subscribeOn(Schedulers.io())
           .observeOn(AndroidSchedulers.mainThread())
           .unsubscribeOn(Schedulers.io())
           .subscribe(new Subscriber<List<SearchHistoryHotItem>>() {
               @Override
               public void onCompleted() {

               }

               @Override
               public void onError(Throwable e) {
               }

               @Override
               public void onNext(List<SearchHistoryHotItem> items) {
                   // Only a leading recent pair is restored, and the saved hot pair is dropped so
                   // it can be fetched fresh. Example: a saved list of [recent header, recent
                   // words, hot header, hot words] leaves historyItems with just the first two.
                   if (items != null && items.size() > 1) {
                       if (items.get(0).categoryId == 1) {
                           historyItems.add(items.get(0));
                           historyItems.add(items.get(1));
                       }
                   }
                   // Hot words are requested only from here, so they are appended after the
                   // restored recent pair and the list order holds.
                   requestHotWords();
               }
           });
    }

    private void initPopup() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.pop_layout, null);
        TextView txtTitle = view.findViewById(R.id.txt_title);
        TextView txtContent = view.findViewById(R.id.txt_content);
        // Focusable popup 100 by 90 dp, shown under the tag label by onClick; each option sets
        // searchType, updates the label and closes it.
        popupWindow = new CustomPopWindow.PopupWindowBuilder(getContext())
           .setView(view)
           .size(DensityUtil.dip2px(getContext(), 100), DensityUtil.dip2px(getContext(), 90))
           .setFocusable(true)
           .create();
        txtTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                searchType = 0;
                tagText.setText("标题");
                popupWindow.dissmiss();
            }
        });
        txtContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                searchType = 1;
                tagText.setText("内容");
                popupWindow.dissmiss();
            }
        });
    }

    private void requestHotWords() {
        //请求热搜词
        CTMediaCloudRequest.getInstance().requestHotSearchWords(HotWordEntity.class, new CmsBackgroundSubscriber<HotWordEntity>(getContext()) {
            @Override
            public void onSuccess(HotWordEntity hotWordEntity) {
                // The hot group is added only when the response carries at least one word; in
                // every case, including onFailure, the adapter still receives historyItems, so
                // recent searches show even if the request fails.
                if (null != hotWordEntity) {
                    if (null != hotWordEntity.data && hotWordEntity.data.size() > 0) {
                        historyItems.add(new SearchHistoryHotItem(2, context.getString(R.string.hot_search)));
                        historyItems.add(new SearchHistoryHotItem(hotWordEntity.data));
                    }
                }
                historyAdapter.setList(historyItems);
            }

            @Override
            public void onFailure(String msg) {
                historyAdapter.setList(historyItems);
            }
        });
    }

    /**
     * 保存搜索过的数据
     */
    private void saveHistory() {
        // Marks the recent items visible and hides the empty layout first, so the isVisible flags
        // written to storage are true.
        setListData(false);
        //保存最新更多内容
        HandlerThread handlerThread = new HandlerThread(getClass().getName());
        handlerThread.start();
        Handler mHandler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                AppUtil.saveDataToLocate(context, "SEARCH_HISTORY_HOT_FILE", historyItems);
                handlerThread.quit();
            }
        };
        mHandler.sendEmptyMessage(0);
    }

    /**
     * Returns the trimmed text, or null when the edit box or its text is missing.
     */
    public String getSearchKeyWord() {
        if (searchEdit != null && searchEdit.getText() != null) {
            return searchEdit.getText().toString().trim();
        }
        return null;
    }

    @Override
    public void onKeywordClick(String suggestion) {
        // setText fires onTextChanged, so the clean button appears before the search runs.
        searchEdit.setText(suggestion);
        doSearch(suggestion);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onActionClick(SearchHistoryHotItem categorySearchItem) {
        // actionId 5 is the only action handled: it asks for confirmation before clearing the
        // history.
        if (categorySearchItem.actionId == 5) {
            showClearDialog();
        }
    }

    /**
     * Besides hiding the list, this disables typing and clearing; showList and enableSearch turn
     * them back on.
     */
    public void hideList() {
        historyRecycler.setVisibility(GONE);
        searchEdit.setEnabled(false);
        cleanButton.setEnabled(false);
    }

    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
    }

    protected void initView(Context context) {
        this.context = context;
        inflate(context, R.layout.five_search_history_hot_layout, this);
        searchLayout = findViewById(R.id.ll_search);
        tagLayout = findViewById(R.id.ll_tag);
        tagLayout.setOnClickListener(this);
        searchIcon = findViewById(R.id.tv_search_icon);
        BgTool.setTextColorAndIcon(this.context, searchIcon, R.string.text_icon_search, R.color.color_999999, true);
        cleanButton = findViewById(R.id.search_clean);
        cleanButton.setOnClickListener(this);
        BgTool.setTextColorAndIcon(this.context, cleanButton, R.string.text_icon_clear, R.color.color_19000000, true);
        cancelButton = findViewById(R.id.search_cancel);
        cancelButton.setOnClickListener(this);
        searchEdit = findViewById(R.id.et_search);
        searchEdit.addTextChangedListener(this);
        searchEdit.setOnEditorActionListener(this);
        tagText = findViewById(R.id.txt_tag);
        tagIcon = findViewById(R.id.iv_tag);
        initPopup();
        historyRecycler = (RecyclerView) findViewById(R.id.search_history_hot_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        historyRecycler.setLayoutManager(layoutManager);
        noDataLayout = findViewById(R.id.no_data_layout);
        historyAdapter = new SearchHistoryHotAdapter(this.context);
        historyRecycler.setAdapter(historyAdapter);
        historyAdapter.setOnKeywordClickListener(this);
        historyAdapter.setOnActionClickListener(this);
        //加载历史数据
        loadHistory();
    }

    /**
     * Clearing the text fires onTextChanged, which hides the clean button. The listen flag goes
     * unchanged to onSearchReset, and setListData(false) shows the recent items again before the
     * full refresh.
     */
    protected void resetSearch(boolean listen) {
        searchEdit.setText("");
        if (listener != null) {
            listener.onSearchReset(listen);
        }
        //重置搜索结果
        setListData(false);
        historyAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Cancel hides the keyboard and resets with true; the clean button keeps typing going by
        // showing the keyboard and resets with false.
        switch (v.getId()) {
            case R.id.search_cancel:
                hideKeyboard();
                resetSearch(true);
                break;
            case R.id.ll_tag:
                // Offset of 13 dp to the left in dp, and 20 px down in raw pixels.
                popupWindow.showAsDropDown(tagText, -DensityUtil.dip2px(getContext(), 13), 20);
                break;
            case R.id.search_clean:
                showKeyboard();
                resetSearch(false);
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Blank input shows a toast and returns false, so the search action is not consumed.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
                ToastUtils.show(context, context.getResources().getString(R.string.input_search_content));
                return false;
            }
            hideKeyboard();
            doSearch(searchEdit.getText().toString().trim());
            return true;
        }
        return false;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The clean button is shown only while the trimmed text is non-empty.
        if (TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
            cleanButton.setVisibility(GONE);
        } else {
            cleanButton.setVisibility(VISIBLE);
        }
    }

    /**
     * The keyword is saved to history before the listener is told, so a listener that reads the
     * history already sees it.
     */
    protected void doSearch(String keyword) {
        addHistoryKeyword(keyword);
        if (listener != null) {
            listener.onSearchSubmitted(keyword, searchType);
        }
        hideKeyboard();
    }

    public void enableSearch() {
        searchEdit.setEnabled(true);
        cleanButton.setEnabled(true);
    }

    /**
     * true shows the empty layout and hides the recent items; false does the reverse. The loop
     * stops at the first hot header (categoryId 2), so hot items are never touched. Example: with
     * [recent header, recent words, hot header, hot words] and true, items 0 and 1 get isVisible
     * false and the loop breaks at 2. It does not refresh the adapter; callers do.
     */
    public void setListData(boolean visible) {
        noDataLayout.setVisibility(visible ? VISIBLE : GONE);
        List<SearchHistoryHotItem> data = historyAdapter.getList();
        if (data == null || data.size() <= 0) {
            return;
        }
        for (int i = 0; i < data.size(); i++) {
            SearchHistoryHotItem item = data.get(i);
            if (item.categoryId == 2) {
                break;
            } else {
                item.isVisible = !visible;
            }
        }
    }

    public void setSearchViewListener(SearchListener listener) {
        this.listener = listener;
    }

    private void showClearDialog() {
        // The dialog cannot be cancelled by back or outside touch; only its two buttons close it,
        // and confirm then clears the history. Width is fixed to 270 dp on a transparent window.
        final Dialog dialog = new Dialog(context, R.style.dialog);
        View view = LayoutInflater.from(this.context).inflate(
           R.layout.history_clear_confirm_dialog, null);
        view.setBackground(ShapeUtils.createRectangleGradientDrawable(getResources().getDimensionPixelSize(R.dimen.DIMEN_6DP), Color.WHITE));
        dialog.setContentView(view);
        dialog.setCancelable(false);
        view.findViewById(R.id.btn_cancel).setOnClickListener(
           new OnClickListener() {
               @Override
               public void onClick(View v) {
                   dialog.dismiss();
               }
           });
        view.findViewById(R.id.btn_confirm).setOnClickListener(
           new OnClickListener() {
               @Override
               public void onClick(View v) {
                   dialog.dismiss();
                   clearHistory();
               }
           });
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = getResources()
           .getDimensionPixelSize(R.dimen.DIMEN_270DP);
        window.setAttributes(params);
        dialog.show();
    }

    /**
     * Shows the empty layout and hides the recent items, then redraws the whole list because
     * setListData does not notify the adapter.
     */
    public void showEmptyState() {
        setListData(true);
        historyAdapter.notifyDataSetChanged();
    }

    public void showKeyboard() {
        searchEdit.setFocusable(true);
        searchEdit.setFocusableInTouchMode(true);
        searchEdit.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag value 2 is InputMethodManager.SHOW_FORCED.
        inputManager.showSoftInput(searchEdit, 2);
    }

    public void showList() {
        historyRecycler.setVisibility(VISIBLE);
        searchEdit.setEnabled(true);
        cleanButton.setEnabled(true);
    }

    /**
     * Callbacks for the host screen; onSearchReset receives the flag from resetSearch, true from
     * cancel and false from clean.
     */
    public interface SearchListener {

        /**
         * 执行搜索
         */
        void onSearchSubmitted(String keyword, int type);

        /**
         * 搜索重置
         */
        void onSearchReset(boolean listener);

        /**
         * 清空历史
         */
        void onHistoryCleared();
    }
}
