/*
 * A drop-down popup that lists items in a ListView, as wide as its content and 165dp high. The
 * constructor calls initView, which calls the overridable getLayoutRes, getBackgroundRes and
 * createAdapter hooks. Subclasses change the look there. These hooks run before any subclass field
 * initialisers.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import app.adapter.ItemListAdapter;
import app.adapter.SpinnerAdapter;
import com.drabetro.meizhou.R;

import java.util.List;

/**
 * 带下拉菜单的控件
 *
 */
public class SpinnerPopupWindow<T> extends PopupWindow {
    protected ListView listView;
    protected ItemListAdapter adapter;
    protected Context context;
    protected List<T> items;

    public SpinnerPopupWindow(Context context, List<T> items) {
        super(context);
        this.context = context;
        // The list is only stored here. The adapter receives data only through setItems.
        this.items = items;
        initView();
    }

    protected ItemListAdapter createAdapter() {
        return new SpinnerAdapter();
    }

    protected void initView() {
        View view = LayoutInflater.from(context).inflate(getLayoutRes(), null);
        setContentView(view);
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(context.getResources().getDimensionPixelOffset(R.dimen.DIMEN_165DP));
        setFocusable(true);
        setBackgroundDrawable(context.getResources().getDrawable(getBackgroundRes()));
        // The inflated layout must contain a ListView with the id listview.
        listView = view.findViewById(R.id.listview);
        adapter = createAdapter();
        listView.setAdapter(adapter);
    }

    public void setItems(List<T> items) {
        // A null list is ignored, and the current items stay shown.
        if (items == null) {
            return;
        }
        this.items = items;
        // Rebinds the adapter and then refreshes it, so the list redraws with the new items.
        adapter.bindData(context, items);
        adapter.notifyDataSetChanged();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        listView.setOnItemClickListener(onItemClickListener);
    }


    protected int getBackgroundRes() {
        return R.drawable.shape_rectangle_dddddd;
    }

    protected int getLayoutRes() {
        return R.layout.cms_spinner_popwindow;
    }
}
