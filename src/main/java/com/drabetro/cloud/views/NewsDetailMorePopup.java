/*
 * Wraps a full-screen PopupWindow that holds a grid menu and a cancel label, with the grid's
 * adapter and item click listener supplied by the caller. Tapping the background or the cancel
 * label dismisses the popup.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.adapter.PopupMenuAdapter;

import com.drabetro.meizhou.R;

/**
 * 新闻详情更多菜单弹层
 */
public class NewsDetailMorePopup {
    private PopupWindow popupWindow;
    private Activity activity;
    private GridView gridView;
    private TextView cancelView;

    public NewsDetailMorePopup(Activity activity, AdapterView.OnItemClickListener listener, PopupMenuAdapter adapter) {
        super();
        this.activity = activity;
        initView(listener, adapter);
    }

    private void initView(AdapterView.OnItemClickListener listener, PopupMenuAdapter adapter) {
        View view = LayoutInflater.from(activity).inflate(R.layout.ppw_newsdetail_more, null);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        gridView = (GridView) view.findViewById(R.id.pop_newsdetail_more_gridview);
        gridView.setOnItemClickListener(listener);
        gridView.setAdapter(adapter);
        cancelView = (TextView) view.findViewById(R.id.pop_newsdetail_more_cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Setting a background drawable together with outside touch and focus lets an outside
        // touch or the back key close the window.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
    }

    /**
     * Does nothing when the window is not showing, so the click handlers can call it more than
     * once.
     */
    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

}
