/*
 * Specializes the news container with its own layout, a white navigation bar, a page adapter that
 * receives a title, and a menu-add dialog that reports which option was picked. Navigation
 * selections made before the view exists are only recorded in fields.
 */
package com.drabetro.cloud.fragments;

import android.graphics.Color;
import androidx.fragment.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.drabetro.cloud.adapters.FiveNewsPageAdapter;
import com.drabetro.cloud.adapters.NewsPageAdapter;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.BgTool;
import com.cytero.librarys.utils.DialogUtils;


public class FiveNewsContainers extends NewsContainers {

    /**
     * Stores the requested url and group ids. They are applied at once only after the view has
     * been created; before that they wait in the fields.
     */
    public void setNavSelection(int urlId, int groupId, String navigationName) {
        this.urlId = urlId;
        this.groupId = groupId;
        if (viewCreated) {
            switchToSelectedNav();
        }
    }

    @Override
    protected NewsPageAdapter createPageAdapter() {
        FragmentManager fm = getChildFragmentManager();
        // Title fallback: pageTitle, else the menu entity's name, else an empty string when there
        // is no menu entity.
        String title = pageTitle;
        if (title == null) {
            MenuEntity menu = menuEntity;
            title = menu == null ? "" : menu.getName();
        }
        return new FiveNewsPageAdapter(fm, menuChildEntities, title,
                changeViewByLink);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_newscontainer_five;
    }

    @Override
    protected void setupAddButton() {
        navigationBar.setBackgroundColor(Color.WHITE);
        TextView textView = (TextView) addMenuView;
        BgTool.setTextColorAndIcon(currentActivity, textView, R.string.text_icon_small_add);
    }

    @Override
    public void onClick(View v) {
        // Taps on the drag view layout open the menu-add dialog and return without passing the
        // click to the base class; all other clicks go to super.
        switch (v.getId()) {
            case R.id.mfragedragview_layout:
                DialogUtils.getInstance(currentActivity).showMenuAddDialog(secondNavIsTop, new MenuAddClickListener());
                return;
        }
        super.onClick(v);
    }

    class MenuAddClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The shortcut layout maps to option 1; every other view in the dialog maps to option
            // 0.
            switch (v.getId()) {
                case R.id.menu_shortcut_layout:
                    handleMenuAddOption(1);
                    break;
                default:
                    handleMenuAddOption(0);
                    break;
            }
        }
    }
}
