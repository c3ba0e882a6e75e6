/*
 * Search bar that switches a host list into and out of search mode. When the edit box gains focus,
 * startSearch hides the optional ListView on first entry, moves the optional adapter's items into
 * preList and empties the adapter. The IME search action hands the trimmed keyword to the
 * listener. The cancel button calls cancelSearch, which puts the saved items back and resets the
 * bar. Because the snapshot is taken on first focus, setListAndAdapter must be called before the
 * box first gains focus, or there is nothing to save and nothing to restore.
 */
package com.drabetro.cloud.officialaccount.views;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.adapter.ItemListAdapter;

import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.BgTool;
import com.cytero.librarys.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * IOS 样式的搜索框。
 * setListAndAdapter 传入的列表在搜索时隐藏，适配器原有内容暂存到 preList，退出搜索时恢复。
 */
public class IOSSearchView<T> extends RelativeLayout
        implements View.OnClickListener, TextWatcher, TextView.OnEditorActionListener,
        View.OnFocusChangeListener {
    
    protected LinearLayout searchLayout;
    protected TextView searchIcon;
    protected EditText searchEdit;// 搜索输入框
    protected TextView cancelView;
    protected TextView cleanView;
    protected Context context;
    protected SearchViewListener listener;// 回调接口
    protected ListView listView;// 可以没有
    protected ItemListAdapter adapter;// 可以没有
    /**
     * Stays true from the first focus gain until cancelSearch. It stops a second focus gain from
     * overwriting preList with the adapter's already emptied contents.
     */
    protected boolean searching;
    /**
     * Snapshot of the adapter's items taken by startSearch and restored by cancelSearch.
     * getPreList returns this same list object, not a copy.
     */
    protected List<T> preList = new ArrayList<>();
    
    public IOSSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
    
    public IOSSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    
    public void setListAndAdapter(ListView listView, ItemListAdapter adapter) {
        this.listView = listView;
        this.adapter = adapter;
    }
    
    protected void hideKeyboard() {// 隐藏系统键盘
        // Only an Activity context is handled. The NullPointerException catch covers
        // getCurrentFocus returning null when no view has focus.
        if (this.context instanceof Activity) {
            Activity activity= (Activity) this.context;
            try {
                InputMethodManager imm = (InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(
                        activity.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (NullPointerException e) {}
        }
    }
    
    protected void initView(Context context) {
        this.context = context;
        RelativeLayout.inflate(context, R.layout.search_view_public_platform, this);
        searchLayout = (LinearLayout) findViewById(R.id.ll_search);
        searchIcon = (TextView) findViewById(R.id.tv_search_icon);
        searchEdit = (EditText) findViewById(R.id.et_search);
        cancelView = (TextView) findViewById(R.id.search_cancel);
        cleanView = (TextView) findViewById(R.id.search_clean);
        
        cancelView.setOnClickListener(this);
        
        BgTool.setTextColorAndIcon(context, searchIcon, R.string.text_icon_search, com.zt.player.R.color.color_999999, true);
        cleanView.setOnClickListener(this);
        BgTool.setTextColorAndIcon(context, cleanView, R.string.text_icon_clear, R.color.color_19000000, true);
        
        searchEdit.addTextChangedListener(this);
        searchEdit.setOnEditorActionListener(this);
        searchEdit.setOnFocusChangeListener(this);
    }
    
    public boolean isSearching() {
        return searching;
    }
    
    /**
     * Restores the pre-search state in this order: show the list, refill the adapter from preList,
     * hide cancel, clear the text, drop focus and keyboard. The flag is reset before onCancel
     * runs, so the listener already sees isSearching as false.
     */
    protected void cancelSearch() {// 退出搜索
        
        if (listView != null) {
            listView.setVisibility(View.VISIBLE);
        }
        if (adapter != null) {
            adapter.clearItems();
            adapter.appendItems(preList);
        }
        
        cancelView.setVisibility(View.GONE);
        // Setting empty text also runs onTextChanged, which hides the clean button.
        searchEdit.setText("");
        // Losing focus calls onFocusChange with false, which does nothing, so clearing focus here
        // does not restart search mode.
        searchEdit.clearFocus();
        this.hideKeyboard();
        this.searching = false;
        if (listener != null) {
            this.listener.onCancel();
        }
    }
    
    /**
     * Without a ListView only the visibility step is skipped; onSearch still fires. The keyword is trimmed, and
     * onEditorAction has already rejected blank input.
     */
    protected void submitSearch() {// 提交搜索
        if (listView != null) {
            this.listView.setVisibility(View.VISIBLE);
        }
        if (this.listener != null) {
            String keyWord = searchEdit.getText().toString().trim();
            this.listener.onSearch(keyWord);
        }
    }
    
    protected void startSearch() {
        
        if (!searching) {
            if (listView != null) {
                listView.setVisibility(View.GONE);
            }
            if (adapter != null) {
                preList.clear();
                preList.addAll(adapter.getItems());
                adapter.clearItems();
            }
            cancelView.setVisibility(View.VISIBLE);
            if (listener != null) {
                this.listener.onStartSearch();
            }
        }
        // Set outside the check, so every call after the first does nothing but repeat this
        // assignment.
        searching = true;
    }
    
    public List<T> getPreList() {
        return preList;
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            
            case R.id.search_clean:// 清空编辑框
                // Only empties the box and keeps search mode active; only the cancel button leaves
                // search mode.
                searchEdit.setText("");
                break;
            
            case R.id.search_cancel:// 退出搜索
                this.cancelSearch();
                break;
        }
    }
    
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
    
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {// 编辑框的内容发生改变
        // Whitespace-only text counts as empty, so the clean button appears only once a non-space
        // character is typed.
        if (TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
            cleanView.setVisibility(View.GONE);
        } else {
            cleanView.setVisibility(View.VISIBLE);
        }
    }
    
    @Override
    public void afterTextChanged(Editable s) {}
    
    public void setSearchViewListener(
            SearchViewListener listener) {// 设置监听
        this.listener = listener;
    }
    
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Other IME actions return false and are left to default handling. Blank input shows a
        // toast and also returns false, so for example a keyword of two spaces never reaches
        // onSearch.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
                ToastUtils.show(context, context.getResources().getString(R.string.input_search_content));
                return false;
            } else {
                this.hideKeyboard();
                this.submitSearch();
                return true;
            }
        }
        return false;
    }
    
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            this.startSearch();
        }
    }
    
    /**
     * 自定义搜索框回调接口
     */
    public interface SearchViewListener {
        
        void onStartSearch();// 开始搜索
        
        void onSearch(String key);// 搜索按钮
        
        void onCancel();
    }
    
}
