/*
 * A drop-down selector: tapping this view opens a SpinnerPopupWindow below it at its own width and
 * switches the arrow icon, and dismissing the popup switches it back. Choosing an entry closes the
 * popup, shows its text, records its position and forwards the click to any listener given through
 * setOnItemClickListener. init must inflate the layout, find the views and create the empty list
 * before initListeners builds the popup from that list. Subclasses can change the layout, colours
 * and popup through the protected getters.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.BgTool;

import java.util.ArrayList;
import java.util.List;

public class CmsSpinner extends LinearLayout {

    protected TextView selectedText;
    protected View anchorView;
    protected List<String> items;
    /**
     * Stays -1 until an entry is chosen or setSelection is called.
     */
    protected int selectedPosition = -1;
    protected SpinnerPopupWindow<String> popWindow;
    protected Context context;

    protected AdapterView.OnItemClickListener itemClickListener;
    protected TextView iconView;

    public CmsSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CmsSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    protected void initListeners() {
        popWindow = getCmsSpinnerPopWindow();
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                BgTool.setTextColorAndIcon(context, iconView, R.string.text_icon_drop_down, getTextIconColor(), true);
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // anchorView is the root that inflate returns with this as parent, so the popup
                // takes this spinner's width.
                popWindow.setWidth(anchorView.getWidth());
                popWindow.showAsDropDown(anchorView, 0, 0);
                BgTool.setTextColorAndIcon(context, iconView, R.string.text_icon_pull, getTextIconColor(), true);
            }
        });
        popWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popWindow.dismiss();
                // position indexes items, the list last passed to setList and also handed to the
                // popup.
                selectedText.setText(items.get(position));
                selectedText.setTextColor(context.getResources().getColor(getTextColor()));
                selectedPosition = position;
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(parent, view, position, id);
                }
            }
        });
    }

    protected void init(Context context) {
        this.context = context;
        anchorView = LinearLayout.inflate(context, getLayoutId(), this);
        selectedText = (TextView) findViewById(R.id.tv_spinner);
        iconView = (TextView) findViewById(R.id.tv_spinner_icon);
        BgTool.setTextColorAndIcon(context, iconView, R.string.text_icon_drop_down, getTextIconColor(), true);
        // Empty list the popup is created with; setList replaces it.
        items = new ArrayList<String>();
        initListeners();
    }

    protected SpinnerPopupWindow getCmsSpinnerPopWindow() {
        return new SpinnerPopupWindow(context, items);
    }

    protected int getLayoutId() {
        return R.layout.cms_spinner;
    }
    protected int getTextColor() {
        return R.color.color_333333;
    }
    protected int getTextIconColor() {
        return R.color.color_666666;
    }

    public int getSelectedItemPosition() {
        return selectedPosition;
    }

    public void setList(List<String> items) {
        // A null list is ignored, so the current entries stay.
        if (items == null) {
            return;
        }
        this.items = items;
        popWindow.setItems(items);
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        popWindow.setOnDismissListener(onDismissListener);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setSelection(int position) {
        selectedPosition = position;
        // Unlike a chosen entry, a set selection uses color_2589ff, and a position outside items
        // makes List.get throw IndexOutOfBoundsException.
        selectedText.setText(items.get(position));
        selectedText.setTextColor(context.getResources().getColor(R.color.color_2589ff));
    }
}
