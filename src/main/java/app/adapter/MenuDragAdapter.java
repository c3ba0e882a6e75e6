/*
 * Drives an editable, draggable grid of menu categories built from the inherited items list.
 * Callers change it through moveItem, addItem, deleteItem and removeByMenuId, which mark changed
 * and refresh the grid on success. createItemView then redraws every cell: it highlights the
 * selected entity, pins position 0 as a disabled cell, and shows delete indicators in edit mode. A
 * completed move highlights the drop cell once. setSelectedEntity has to be called before the
 * first render, because createItemView compares every row against selectedEntity.
 */
package app.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.listener.MenuChildListener;
import com.drabetro.cloud.views.CustomTextView;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.BgTool;

import java.util.ArrayList;
import java.util.List;

public class MenuDragAdapter extends ItemListAdapter<MenuChildEntity> {

    private MenuChildListener listener;

    private int selectedPosition;

    private boolean dragLocked = false;

    /**
     * Holds the position passed to deleteItem until that removal succeeds. It stays set when the
     * list is empty or the removal throws.
     */
    public int pendingDeletePosition = -1;
    private MenuChildEntity selectedEntity;
    private int themeColor;
    private GradientDrawable dragShapeActive;
    private GradientDrawable dragShapeIdle;
    private GradientDrawable dragShapeDisabled;
    private ColorStateList dragColor;
    /**
     * Set by moveItem and cleared by the first render of dropPosition, which gives the drop cell a
     * one-shot highlight.
     */
    private boolean moveHighlight = false;

    private int dropPosition;


    public boolean changed = false;
    boolean allowAdd = true;

    boolean editMode = false;

    public MenuDragAdapter(Context context, List<MenuChildEntity> list) {
        themeColor = ActivityUtils.getThemeColor(context);
        if (dragShapeActive == null) {
            dragShapeActive = ActivityUtils.createActiveDragShape(context);
        }
        if (dragShapeIdle == null) {
            dragShapeIdle = ActivityUtils.createIdleDragShape(context);
        }
        if (dragShapeDisabled == null) {
            dragShapeDisabled = ActivityUtils.createDisabledDragShape(context);
        }
        if (dragColor == null) {
            dragColor = ActivityUtils.createDragColor(context);
        }
        bindData(context, list);

    }

    @Override
    protected View createItemView(final int position, View convertView, ViewGroup parent) {
        // A fresh view is inflated for every cell and convertView is ignored, so the visibility
        // and enabled state set below never carry over between cells.
        convertView = LayoutInflater.from(context).inflate(R.layout.view_category_item, null);
        RelativeLayout rl_subscribe = (RelativeLayout) convertView.findViewById(R.id.rl_subscribe);
        CustomTextView tv = (CustomTextView) convertView.findViewById(R.id.text_item);
        ImageView deleteindicator = (ImageView) convertView.findViewById(R.id.deleteindicator);
        TextView indicator_submore = (TextView) convertView.findViewById(R.id.indicator_submore);
        BgTool.setTextBgIcon(context, indicator_submore, R.string.txicon_heavy_snow, R.color.color_636363);

        // Entries with menuid -1 hide their text, and indicator_submore ends up visible.
        if (items.get(position).getMenuid() == -1) {
            convertView.setVisibility(View.VISIBLE);

            tv.setVisibility(View.GONE);
            indicator_submore.setVisibility(View.GONE);
            indicator_submore.setVisibility(View.VISIBLE);

            tv.setBackgroundDrawable(dragShapeDisabled);
        }
        // Captures the position at render time. Each successful delete refreshes the grid, so
        // later cells are rebound with their updated positions.
        deleteindicator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteItem(position);

            }
        });
        // Rendering also records selectedPosition as the last position drawn with the selected
        // menuid; commitSelection later stores that value in the entity.
        if (selectedEntity.getMenuid() == items.get(position).getMenuid()) {
            tv.setTextColor(themeColor);
            selectedPosition = position;
        } else {
            tv.setTextColor(dragColor);
        }
        tv.setText(getItem(position).getName());
        // In edit mode, -1 entries turn INVISIBLE, which keeps their cell space in the grid.
        if (editMode) {
            deleteindicator.setVisibility(View.VISIBLE);
            rl_subscribe.setBackgroundColor(context.getResources().getColor(R.color.color_f4f4f4));

            if (items.get(position).getMenuid() == -1) {
                convertView.setVisibility(View.INVISIBLE);

            }
        }
        // Runs after the edit-mode block, so the first cell stays disabled and never shows a
        // delete indicator.
        if (position == 0) {
            tv.setEnabled(false);
            tv.setBackgroundDrawable(dragShapeDisabled);
            deleteindicator.setVisibility(View.INVISIBLE);
        }

        // Draws the drop cell as an empty active slot and clears moveHighlight, so only the first
        // render of dropPosition after a move shows it. While dragLocked is true, the flag stays
        // pending.
        if (moveHighlight && position == dropPosition && !dragLocked) {
            tv.setText("");
            tv.setSelected(true);
            tv.setEnabled(true);
            tv.setBackgroundDrawable(dragShapeActive);
            moveHighlight = false;
            deleteindicator.setVisibility(View.INVISIBLE);
            if (editMode) {
                rl_subscribe.setBackgroundColor(context.getResources().getColor(R.color.color_f4f4f4));
            } else {
                rl_subscribe.setBackgroundColor(context.getResources().getColor(R.color.color_ffffff));
            }
        }
        // When allowAdd is false, the last cell is drawn as an empty active slot.
        if (!allowAdd && position == items.size() - 1) {
            tv.setText("");
            tv.setBackgroundDrawable(dragShapeActive);
            tv.setSelected(true);
            tv.setEnabled(true);

        }
        return convertView;
    }


    public void addItem(int atPos, MenuChildEntity value) {
        value.setIsuse(0);
        this.items.add(atPos, value);
        notifyDataSetChanged();
        changed = true;
    }


    /**
     * The insert-then-remove order keeps indices correct. Moving 1 to 3 in [A,B,C,D,E] inserts B
     * at 4, then removes index 1, giving [A,C,D,B,E]. Moving 3 to 1 inserts D at 1, then removes
     * the shifted original at 4, giving [A,D,B,C,E].
     */
    public void moveItem(int from, int to) {
        this.dropPosition = to;
        MenuChildEntity temp = getItem(from);
        if (from < to) {
            temp.setIsuse(0);
            this.items.add(to + 1, temp);
            this.items.remove(from);
        } else {
            temp.setIsuse(0);
            this.items.add(to, temp);
            this.items.remove(from + 1);
        }
        notifyDataSetChanged();
        moveHighlight = true;
        changed = true;
    }

    public MenuChildEntity commitSelection() {
        selectedEntity.setPosition(selectedPosition);

        return selectedEntity;
    }

    public List<MenuChildEntity> getMenuList() {
        List<MenuChildEntity> list = new ArrayList<MenuChildEntity>();
        list.addAll(items);
        // Returns a copy without the last cell as counted by getCount, so the caller can change
        // its list without touching items.
        list.remove(getCount() - 1);
        return list;
    }

    public MenuChildEntity getSelectedEntity() {
        return selectedEntity;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public boolean isChanged() {
        return changed;
    }

    public void removeByMenuId(MenuChildEntity entity) {
        for (int i = 0; i < items.size(); i++) {
            // Entries are matched by menuid rather than by object identity.
            if (entity.getMenuid() == items.get(i).getMenuid())
                items.remove(i);
        }
        notifyDataSetChanged();
        changed = true;
    }


    public void dispatchEditMode(boolean editMode) {
        // Fires only on a change into edit mode relative to the current editMode, and it does not
        // set editMode itself. Call it before setEditMode(true), or the check will fail.
        if (editMode && !this.editMode) {
            if (listener != null)
                listener.onEditModeChange(editMode);
        }

    }


    public void setSelectedEntity(MenuChildEntity selectedEntity) {
        this.selectedEntity = selectedEntity;
    }

    public void setListener(MenuChildListener listener) {
        this.listener = listener;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public void deleteItem(int position) {
        pendingDeletePosition = position;
        if (items == null || items.size() == 0)
            return;
        try {
            if (listener != null) {
                // The listener sees the entry before it is removed.
                listener.onItemRemoved(items.get(position));
            }
            MenuChildEntity removed = items.remove(position);
            // If the selected entry is deleted, the selection falls back to whichever entry is now
            // first.
            if (removed.getMenuid() == selectedEntity.getMenuid()) {
                selectedEntity = items.get(0);
            }
            pendingDeletePosition = -1;
            changed = true;
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setDragLocked(boolean locked) {
        dragLocked = locked;
    }


}
