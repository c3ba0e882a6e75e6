/*
 * Shows a menu list where each row has a MenuEntity's name and icon. A highlight view is shown
 * only on the row at selectedPosition, and the icon container gets padding and a background
 * derived from the entity's icon color. The adapter also acts as an OnItemMoveListener: a drag
 * swaps two entries in the inherited items list and refreshes the whole list, so rows always
 * render the current order.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.widget.drag.adapter.OnItemMoveListener;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.StringUtils;

import java.util.List;

public class MenuAdapter extends ItemListAdapter<MenuEntity> implements OnItemMoveListener {

    /**
     * Index of the highlighted row, starting at 0. setSelectedPosition does not notify, so callers
     * must refresh the list for the change to appear.
     */
    private int selectedPosition = 0;

    public MenuAdapter(Context context, List<MenuEntity> menus) {
        bindData(context, menus);
    }

    private int getIconPadding() {
        return (int) context.getResources().getDimension(R.dimen.DIMEN_5DP);
    }

    /**
     * Swaps the two entries rather than shifting the ones between them: moving index 0 to 3 in
     * [A,B,C,D] yields [D,B,C,A].
     */
    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        MenuEntity menu = items.get(fromPosition);
        items.set(fromPosition, items.get(toPosition));
        items.set(toPosition, menu);
        notifyDataSetChanged();
    }

    @Override
    protected View createItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View rootView;
        if (convertView == null) {
            holder = new ViewHolder();
            rootView = LayoutInflater.from(context).inflate(R.layout.adp_frameleft_listview, null);
            holder.iconContainer = (RelativeLayout) rootView.findViewById(R.id.ivAppIcon_laytou);
            holder.iconView = (ImageView) rootView.findViewById(R.id.ivAppIcon);
            holder.nameView = (TextView) rootView.findViewById(androidx.core.R.id.text);
            holder.root = rootView.findViewById(R.id.ivAppIcon_bg);
            rootView.setTag(holder);
        } else {
            rootView = convertView;
            holder = (ViewHolder) rootView.getTag();
        }

        MenuEntity menuEntity = items.get(position);
        if (items.size() != 0) {
            holder.nameView.setText(menuEntity.getName());
            ActivityUtils.setMenuIcon(holder.iconView, menuEntity);
            // Visibility is set in both branches because a recycled row may still carry the
            // previous row's highlight.
            if (position == selectedPosition) {
                holder.root.setVisibility(View.VISIBLE);
            } else {
                holder.root.setVisibility(View.GONE);
            }
        }

        // Without an icon color the container has no padding; with one it gets DIMEN_5DP on every
        // side so the colored background shows as a frame around the icon.
        if (StringUtils.isEmpty(items.get(position).getIconcolor())) {
            holder.iconContainer.setPadding(0, 0, 0, 0);
        } else {
            holder.iconContainer.setPadding(getIconPadding(), getIconPadding(), getIconPadding(), getIconPadding());
        }
        holder.iconContainer.setBackgroundDrawable(ActivityUtils.getMenuColorBg(context, menuEntity.getIconcolor()));
        return rootView;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    class ViewHolder {
        RelativeLayout iconContainer;
        ImageView iconView;
        TextView nameView;
        View root;
    }
}
