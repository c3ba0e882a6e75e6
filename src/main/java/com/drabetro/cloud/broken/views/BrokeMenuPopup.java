/*
 * Builds a popup window with a grid of menu columns, a manage toggle that enables long-click in
 * the grid, and EventBus reporting. A change reported by the adapter posts an event of type 1 with
 * the selected position and the current list. Tapping an item posts type 2 with the tapped
 * position and dismisses the popup. Every dismissal, whether by close button, item tap or outside
 * touch, saves the adapter's list, minus its first item, to AppData.
 */
package com.drabetro.cloud.broken.views;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.base.core.broke.adapters.BrokeMenuAdapter;
import app.crypto.ScreenUtils;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.broken.entities.BrokeMenuEntity;
import com.drabetro.cloud.broken.entities.EBBrokeMenuEntity;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.BgTool;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe 栏目切换及管理弹窗
 */

public class BrokeMenuPopup implements AdapterView.OnItemClickListener, View.OnClickListener, BrokeMenuAdapter.OnMenuChangeListener {

    private List<BrokeMenuEntity.BrokeMenuItem> menuItems;
    private TextView closeButton;
    private TextView tipText;
    private TextView titleText;
    private TextView manageButton;
    private BrokeDragGridView menuGrid;
    private BrokeMenuAdapter adapter;
    private PopupWindow popupWindow;
    private Activity activity;
    /**
     * Manage mode flag; it starts false, so the grid begins with long-click disabled.
     */
    private boolean editing;
    private int selectedIndex;

    /**
     * selectedIndex must be a valid index into menuItems because it is used to look up the
     * initially selected item. screenHeight is subtracted from the full screen height to size the
     * popup.
     */
    public BrokeMenuPopup(List<BrokeMenuEntity.BrokeMenuItem> menuItems, int screenHeight, Activity activity, int selectedIndex) {
        this.menuItems = menuItems;
        this.activity = activity;
        this.selectedIndex = selectedIndex;
        initView(screenHeight);
    }

    private void initView(int screenHeight) {
        View view = LayoutInflater.from(activity).inflate(R.layout.broke_menu_indicator, null);
        menuGrid = (BrokeDragGridView) view.findViewById(R.id.broke_menu_select);
        titleText = (TextView) view.findViewById(R.id.my_category_text);
        manageButton = (TextView) view.findViewById(R.id.my_category_manage);
        closeButton = (TextView) view.findViewById(R.id.broke_menu_close);
        BgTool.setTextColorAndIcon(activity, closeButton, R.string.text_icon_close);
        tipText = (TextView) view.findViewById(R.id.my_category_tip_text);

        manageButton.setText(activity.getString(R.string.subscribe_manage));
        int round = activity.getResources().getDimensionPixelSize(R.dimen.DIMEN_20DP);
        int border = activity.getResources().getDimensionPixelSize(R.dimen.DIMEN_1DP);
        manageButton.setBackground(ShapeUtils.createRectangleGradientDrawableWithBorder(round, ActivityUtils.getThemeColor(activity), Color.WHITE, border));
        manageButton.setTextColor(ActivityUtils.getThemeColor(activity));

        manageButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        menuGrid.setOnItemClickListener(this);
        menuGrid.setLongClickEnable(editing);
        adapter = new BrokeMenuAdapter(activity, menuItems);
        adapter.setOnMenuChangeListener(this);
        adapter.setSelectedItem(menuItems.get(selectedIndex));
        menuGrid.setAdapter(adapter);

        // The popup spans the screen width and the height left after subtracting screenHeight; for
        // example, 1920 - 300 = 1620 px.
        popupWindow = new PopupWindow(view, ScreenUtils.getScreenWidth(activity), ScreenUtils.getScreenHeight(activity) - screenHeight);
        popupWindow.setAnimationStyle(R.style.popwindow_anim_expand_collapse_style);
        // A background drawable together with the outside-touchable and focusable settings lets a
        // touch outside the popup or the back key dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // 保存时去掉第一项
                List<BrokeMenuEntity.BrokeMenuItem> entities = new ArrayList<>(adapter.getMenuItems());
                entities.remove(0);
                AppData.getInstance().setBrokeMenu(activity, entities);
            }
        });
    }

    @Override
    public void onMenuChanged() {
        EventBus.getDefault().post(new EBBrokeMenuEntity(1, adapter.getSelectedPosition(), adapter.getMenuItems()));
    }

    public boolean isPopupShowing() {
        if (popupWindow != null) {
            return popupWindow.isShowing();
        }
        return false;
    }

    /**
     * A call while the popup is already visible is ignored. Otherwise update() refreshes the
     * window before it is shown below the anchor.
     */
    public void show(View view) {
        if (popupWindow != null && !popupWindow.isShowing()) {
            popupWindow.update();
            popupWindow.showAsDropDown(view);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.broke_menu_close:
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                break;
            case R.id.my_category_manage:
                // Each manage tap flips the mode: the button text, title and tip visibility switch
                // together, and the grid's long-click setting follows the flag.
                editing = !editing;
                if (editing) {
                    manageButton.setText(activity.getString(R.string.subscribe_over));
                    titleText.setText(activity.getString(R.string.drawer_btn_rss));
                    tipText.setVisibility(View.VISIBLE);
                } else {
                    manageButton.setText(activity.getString(R.string.subscribe_manage));
                    titleText.setText(activity.getString(R.string.switch_column));
                    tipText.setVisibility(View.INVISIBLE);
                }
                menuGrid.setLongClickEnable(editing);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dismissing here also fires the dismiss listener, so the current list is saved right
        // after the event is posted.
        EventBus.getDefault().post(new EBBrokeMenuEntity(2, position, adapter.getMenuItems()));
        popupWindow.dismiss();
    }
}
