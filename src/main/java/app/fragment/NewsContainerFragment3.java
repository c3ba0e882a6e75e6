/*
 * A variant of the news container that uses the five layout, a white header strip with a small add
 * icon, and a menu-add dialog on the drag view. setSelectedState stores a target menu, content id
 * and title, and it scrolls at once only when the container has already loaded.
 */
package app.fragment;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import app.adapter.BaseMenuPagerAdapter;
import app.adapter.MenuPagerAdapter;

import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.BgTool;
import com.cytero.librarys.utils.DialogUtils;

public class NewsContainerFragment3 extends NewsContainerFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_newscontainer_five;
    }

    @Override
    protected BaseMenuPagerAdapter createPagerAdapter() {
        // The page source falls back in order: pageSource, then the menu entity's name, then an
        // empty string. For example, a null pageSource and a menu named X gives X, and if both are
        // null the result is "".
        return new MenuPagerAdapter(getChildFragmentManager(), menuChilds,
                pageSource == null ? (menuEntity == null ? "" : menuEntity.getName()) : pageSource,
                changeViewByLink);
    }

    @Override
    protected void applyHeaderStyle() {
        dragViewLayout.setBackgroundColor(Color.WHITE);
        BgTool.setTextColorAndIcon(currentActivity, (TextView) dragView, R.string.text_icon_small_add);
    }

    public void setSelectedState(int menuId, int contentId, String extra) {
        this.targetMenuId = menuId;
        this.targetContentId = contentId;
        this.extraTitle = extra;
        // When loaded is false, the targets are only stored here.
        if (loaded) {
            scrollToTargetItem();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.mfragedragview_layout) {
            DialogUtils.getInstance(currentActivity).showMenuAddDialog(secondNavIsTop, new ShortcutClickListener());
        } else {
            super.onClick(v);
        }
    }

    class ShortcutClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.menu_shortcut_layout) {
                // The shortcut row opens the selector with 1, and any other clickable view in the
                // dialog opens it with 0.
                openMenuSelector(1);
            } else {
                openMenuSelector(0);
            }
        }
    }
}
