/*
 * Lets the user pick one menu from a grid and pin it to the launcher as a shortcut. initView hides
 * the inherited manage and indicator areas, turns off long-press, puts an empty menu in the
 * selection slot and disables the add button. A grid tap selects that menu and enables the button,
 * and the button click runs addShortcut. The pinned shortcut opens DelegateSplashActivity, with
 * extras taken from the selected menu, and a broadcast to ShortcutReceiver serves as the pin
 * callback.
 */
package com.drabetro.cloud.fragments;

import android.app.PendingIntent;
import android.content.Intent;
import androidx.core.content.ContextCompat;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.drabetro.cloud.activities.DelegateSplashActivity;
import com.drabetro.cloud.base.SharePreferenceHelper;
import com.drabetro.cloud.entities.EBCategoryEntity;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.receiver.ShortcutReceiver;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.DialogUtils;

import java.util.List;

public class AddDeskFragment extends IndicatorSelectFragment {

    private TextView addButton;

    private void addShortcut() {
        // Without the launcher shortcut permission only the permission dialog is shown, and
        // nothing is pinned.
        if (!checkPerms(new String[]{"com.android.launcher.permission.INSTALL_SHORTCUT"})) {
            DialogUtils.getInstance(currentActivity).showShortCutPermDialog();
            return;
        }
        MenuChildEntity menu = gridAdapter.getSelectedItem();
        if (menu == null) return;
        // On launchers that cannot pin shortcuts the click does nothing.
        if (ShortcutManagerCompat.isRequestPinShortcutSupported(currentActivity)) {
            Intent shortcutIntent = new Intent(currentActivity, DelegateSplashActivity.class);
            shortcutIntent.putExtra("duplicate", false);
            shortcutIntent.putExtra("isShortcut", true);
            shortcutIntent.putExtra("menuId", menu.getMenuid());
            shortcutIntent.putExtra("firstMenuId", firstMenuId);
            shortcutIntent.putExtra("name", "示例资讯" + "-" + menu.getName());
            shortcutIntent.putExtra("contentId", menu.getContentId());
            // An action is set because the platform rejects shortcut intents that have none.
            shortcutIntent.setAction(Intent.ACTION_VIEW);
            // The id is built from menu id, name and content id, so the same menu always produces
            // the same shortcut id.
            String id = "com.example.news" + menu.getMenuid() + menu.getName() + menu.getContentId();
            ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(currentActivity, id)
                    .setIcon(IconCompat.createWithResource(currentActivity,R.drawable.ic_launcher))
                    .setShortLabel("示例资讯" + "-" + menu.getName())
                    .setIntent(shortcutIntent)
                    .build();
            // Broadcast sent to ShortcutReceiver once the launcher has pinned the shortcut;
            // FLAG_UPDATE_CURRENT reuses one PendingIntent for request code 0.
            PendingIntent shortcutCallbackIntent = PendingIntent.getBroadcast(
                    currentActivity, 0,
                    new Intent(currentActivity, ShortcutReceiver.class),
                    PendingIntent.FLAG_UPDATE_CURRENT
            );
            ShortcutManagerCompat.requestPinShortcut(currentActivity, shortcut, shortcutCallbackIntent.getIntentSender());
            // The permission hint also follows a pin request, unless the user has turned it off
            // through the stored preference.
            if (!SharePreferenceHelper.getNoMoreWarningShortcutPerm(currentActivity))
                DialogUtils.getInstance(currentActivity).showShortCutPermDialog();
        }
    }

    public void updateMenus(List<MenuChildEntity> menus) {
        // Skipped if called before initView has created the grid adapter.
        if (gridAdapter != null) gridAdapter.setData(currentActivity, menus);
    }

    @Override
    public void EBCategoryUpdate(EBCategoryEntity event) {

    }


    @Override
    protected void addPlaceholder() {

    }

    @Override
    protected void appendToGrid(MenuChildEntity entity) {
        // Appends the entity at the end of the grid, using the current count as the index.
        gridAdapter.addItem(gridAdapter.getCount(), entity);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        manageLayout.setVisibility(View.GONE);
        indicatorLayout.setVisibility(View.GONE);
        gridView.setCancelLongClick(true);
        addButton = (TextView) findView(R.id.add_to_desk_button);
        addButton.setOnClickListener(this);
        // An empty placeholder selection is set so no real grid item starts highlighted; the
        // disabled button keeps it from being pinned.
        gridAdapter.setSelectedItem(new MenuChildEntity());
        addButton.setVisibility(View.VISIBLE);
        setAddButtonEnabled(false);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.add_to_desk_button) {
            addShortcut();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Any tap enables the add button and makes the tapped menu the selection that addShortcut
        // will pin.
        setAddButtonEnabled(true);
        gridAdapter.setSelectedItem(gridAdapter.getItem(position));
        gridAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();

    }


    /**
     * The enabled state and the background colour change together, so a disabled button also looks
     * greyed out.
     */
    private void setAddButtonEnabled(boolean enabled) {
        if (enabled) {
            addButton.setBackgroundColor(ContextCompat.getColor(currentActivity, R.color.color_f64404));
            addButton.setEnabled(true);
        } else {
            addButton.setBackgroundColor(ContextCompat.getColor(currentActivity, R.color.color_7fc9c9c9));
            addButton.setEnabled(false);
        }
    }
}
