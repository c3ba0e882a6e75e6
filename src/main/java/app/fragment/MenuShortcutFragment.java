/*
 * Reuses the menu selection screen so the user can pick one menu and pin it as a home-screen
 * shortcut. The manage and indicator areas are hidden and long-press dragging is off. The add
 * button starts disabled and becomes enabled after an item tap stores the selection in the
 * adapter. The shortcut reopens DelegateSplashActivity with that menu's ids. Category updates and
 * add-more do nothing here, and inserted menus are appended to the grid.
 */
package app.fragment;

import android.app.PendingIntent;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.drabetro.cloud.activities.DelegateSplashActivity;
import com.drabetro.cloud.base.SharePreferenceHelper;
import com.drabetro.cloud.entities.EBCategoryEntity;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.receiver.ShortcutReceiver;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.DialogUtils;

import java.util.List;

//app内 快捷方式
public class MenuShortcutFragment extends IndicatorSelectFragment {


    private TextView addToDeskButton;

    @Override
    protected void initView(View view) {
        super.initView(view);
        manageLayout.setVisibility(View.GONE);
        indicatorLayout.setVisibility(View.GONE);
        dragGridView.setCancelLongClick(true);
        addToDeskButton = (TextView) findView(R.id.add_to_desk_button);
        addToDeskButton.setOnClickListener(this);
        // A blank entity is selected at first and the button is disabled, so no shortcut can be
        // made before a real item is tapped.
        selectAdapter.setSelectedEntity(new MenuChildEntity());
        addToDeskButton.setVisibility(View.VISIBLE);
        setAddButtonEnabled(false);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.add_to_desk_button:
                addShortcut();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        setAddButtonEnabled(true);
        selectAdapter.setSelectedEntity(selectAdapter.getItem(position));
        // Redraws the grid so that the new selection is shown.
        selectAdapter.notifyDataSetChanged();
    }


    /**
     * Without the install-shortcut permission, only the permission dialog appears. The shortcut id
     * joins a fixed prefix with the menu id, name and content id, so pinning the same menu twice
     * reuses one id. Nothing happens on launchers that do not support pin requests.
     */
    private void addShortcut() {
        if (!checkPerms(new String[]{"com.android.launcher.permission.INSTALL_SHORTCUT"})) {
            DialogUtils.getInstance(currentActivity).showShortCutPermDialog();
            return;
        }
        MenuChildEntity entity = selectAdapter.getSelectedEntity();
        if (entity == null) return;
        if (ShortcutManagerCompat.isRequestPinShortcutSupported(currentActivity)) {//判断此手机是否支持创建快捷方式
            Intent intent = new Intent(currentActivity, DelegateSplashActivity.class);
            intent.putExtra("duplicate", false);
            intent.putExtra("isShortcut", true);
            intent.putExtra("menuId", entity.getMenuid());
            intent.putExtra("firstMenuId", firstMenuId);
            intent.putExtra("name", "NewsApp-" + entity.getName());
            intent.putExtra("contentId", entity.getContentId());
            intent.setAction("android.intent.action.VIEW");
            ShortcutInfoCompat shortcutInfo = new ShortcutInfoCompat.Builder(currentActivity, "com.example.newsapp" + entity.getMenuid() + entity.getName() + entity.getContentId())
                    .setIcon(IconCompat.createWithResource(currentActivity, R.drawable.ic_launcher))
                    .setShortLabel("NewsApp-" + entity.getName())
                    .setIntent(intent).build();

            // ShortcutReceiver gets a broadcast once the launcher pins the shortcut; request code
            // 0 with FLAG_UPDATE_CURRENT reuses a single PendingIntent.
            PendingIntent shortcutCallbackIntent = PendingIntent.getBroadcast(currentActivity, 0, new Intent(currentActivity, ShortcutReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
            ShortcutManagerCompat.requestPinShortcut(currentActivity, shortcutInfo, shortcutCallbackIntent.getIntentSender());
            // The permission hint is also shown after a request unless the user has turned it off.
            if (!SharePreferenceHelper.getNoMoreWarningShortcutPerm(currentActivity)) {
                DialogUtils.getInstance(currentActivity).showShortCutPermDialog();
            }

        }
    }

    private void setAddButtonEnabled(boolean enabled) {
        if (enabled) {
            addToDeskButton.setBackgroundColor(ContextCompat.getColor(currentActivity, R.color.color_f64404));
            addToDeskButton.setEnabled(true);
        } else {
            addToDeskButton.setBackgroundColor(ContextCompat.getColor(currentActivity, R.color.color_7fc9c9c9));
            addToDeskButton.setEnabled(false);
        }
    }

    /**
     * Does nothing before initView has created the adapter.
     */
    public void updateMenus(List<MenuChildEntity> menus) {
        if (selectAdapter != null) {
            selectAdapter.bindData(currentActivity, menus);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void EBCategoryUpdate(EBCategoryEntity entity) {

    }

    @Override
    protected void insertMenu(MenuChildEntity menu) {
        // Appends at index getCount, which is the end of the grid.
        selectAdapter.addItem(selectAdapter.getCount(), menu);
    }

    @Override
    protected void addMoreEntity() {

    }


}
