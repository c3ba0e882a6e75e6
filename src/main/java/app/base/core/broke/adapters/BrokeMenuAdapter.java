/*
 * Draws the menu items kept by the shared item list adapter. createItemView resets a category cell
 * for each position and styles it by position, edit mode and selection. moveItem reorders the list
 * in place and reports the change. setEditMode does not redraw, so a change shows at the next
 * redraw.
 */
package app.base.core.broke.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.broken.entities.BrokeMenuEntity;
import com.drabetro.meizhou.R;

import app.adapter.ItemListAdapter;

import java.util.List;

/**
 * Grid of the report menus in the menu popup. The selected menu is drawn in the theme colour and
 * the first menu is fixed. Moving a menu by drag tells the listener.
 */
public class BrokeMenuAdapter extends ItemListAdapter<BrokeMenuEntity.BrokeMenuItem> {
    private OnMenuChangeListener listener;
    private BrokeMenuEntity.BrokeMenuItem selectedItem;
    private boolean editMode;

    public BrokeMenuAdapter(Context context, List<BrokeMenuEntity.BrokeMenuItem> menuItems) {
        // The shared base keeps the context and the list that createItemView and moveItem use.
        bindData(context, menuItems);
    }

    @Override
    protected View createItemView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without a parent; the grid supplies layout params.
            convertView = LayoutInflater.from(context).inflate(R.layout.view_category_item, null);
        }
        // Visibility, text, enabled state and background are set on every call, so a recycled cell
        // keeps nothing from another position.
        convertView.setVisibility(View.VISIBLE);
        TextView textView = (TextView) convertView.findViewById(R.id.text_item);
        ImageView deleteView = (ImageView) convertView.findViewById(R.id.deleteindicator);
        View moreView = convertView.findViewById(R.id.indicator_submore);
        if (moreView != null) {
            moreView.setVisibility(View.GONE);
        }
        // INVISIBLE rather than GONE, so the indicator still takes its space and the cell size
        // does not change.
        deleteView.setVisibility(View.INVISIBLE);
        BrokeMenuEntity.BrokeMenuItem item = items.get(position);
        textView.setVisibility(View.VISIBLE);
        textView.setText(item.getName());
        textView.setSelected(false);
        // The first menu is disabled and always gets the disabled shape, whatever the edit mode.
        textView.setEnabled(position != 0);
        if (position == 0) {
            textView.setBackgroundDrawable(ActivityUtils.createDisabledDragShape(context));
        } else if (editMode) {
            textView.setBackgroundDrawable(ActivityUtils.createActiveDragShape(context));
        } else {
            textView.setBackgroundDrawable(ActivityUtils.createIdleDragShape(context));
        }
        // Selection is compared with equals, so an equal item counts as selected even if it is
        // another instance.
        if (item.equals(selectedItem)) {
            textView.setTextColor(ActivityUtils.getThemeColor(context));
        } else {
            textView.setTextColor(ActivityUtils.createDragColor(context));
        }
        return convertView;
    }

    /**
     * The menu ends up at index to; the others between shift by one.
     */
    public void moveItem(int from, int to) {
        // A move between equal or out-of-range indexes does nothing: no redraw and no listener
        // call. Example: moveItem(1, 3) on [A, B, C, D] gives [A, C, D, B].
        if (from == to || from < 0 || to < 0 || from >= items.size() || to >= items.size()) {
            return;
        }
        BrokeMenuEntity.BrokeMenuItem item = items.remove(from);
        items.add(to, item);
        notifyDataSetChanged();
        if (listener != null) {
            listener.onMenuChanged();
        }
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void setSelectedItem(BrokeMenuEntity.BrokeMenuItem selectedItem) {
        this.selectedItem = selectedItem;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        // Gives -1 when nothing is selected or the selected menu is not in the list.
        return items.indexOf(selectedItem);
    }

    public List<BrokeMenuEntity.BrokeMenuItem> getMenuItems() {
        // Gives the adapter's own list, so a caller changing it changes the grid at the next
        // redraw.
        return items;
    }

    public void setOnMenuChangeListener(OnMenuChangeListener listener) {
        this.listener = listener;
    }

    public interface OnMenuChangeListener {
        void onMenuChanged();
    }
}
