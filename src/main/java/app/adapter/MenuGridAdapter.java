/*
 * Fills a grid of menu tiles from MenuEntity items: each cell shows a name, an icon and a coloured
 * background. Cells are sized from the screen width so that four square tiles fit across one row.
 * The context and list arrive through the base class's bindData in the constructor, and
 * createItemView binds one cell at a time.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.meizhou.R;

import java.util.List;

import app.crypto.ScreenUtils;

public class MenuGridAdapter extends ItemListAdapter<MenuEntity> {

    public MenuGridAdapter(Context context, List<MenuEntity> items) {
        bindData(context, items);
    }

    @Override
    protected View createItemView(int i, View convertView, ViewGroup viewGroup) {
        MenuViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent; the holder made here is stored as the tag so recycled
            // cells reuse the looked-up views.
            convertView = LayoutInflater.from(context).inflate(R.layout.adp_gridmenu, null);
            holder = new MenuViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MenuViewHolder) convertView.getTag();
        }
        holder.titleView.setText(items.get(i).getName());
        ActivityUtils.setMenuIcon(holder.iconView, items.get(i));
        // The background drawable is built from the entity's iconcolor by ActivityUtils.
        holder.layoutView.setBackgroundDrawable(ActivityUtils.getMenuColorBg(context, items.get(i).getIconcolor()));

        // Screen width minus five 35dp gaps, split over four columns with integer division. For
        // example, a 1080px screen with 35dp = 105px gives (1080 - 525) / 4 = 138px.
        int columnsW = (ScreenUtils.getScreenWidth(context) - context.getResources().getDimensionPixelSize(R.dimen.DIMEN_35DP) * 5) / 4;
        ViewGroup.LayoutParams layoutParams = holder.layoutView.getLayoutParams();
        layoutParams.width = columnsW;
        // Width and height are both set to columnsW, so each tile is square.
        layoutParams.height = columnsW;
        holder.layoutView.setLayoutParams(layoutParams);
        ViewGroup.LayoutParams labelParams = holder.titleView.getLayoutParams();
        // The label is 20dp wider than its tile, so with 20dp = 60px the 138px tile gets a 198px
        // label.
        labelParams.width = columnsW + context.getResources().getDimensionPixelSize(R.dimen.DIMEN_20DP);
        holder.titleView.setLayoutParams(labelParams);
        return convertView;
    }

    /**
     * Caches the name, tile layout and icon views of one grid cell.
     */
    private class MenuViewHolder {

        private TextView titleView;
        private RelativeLayout layoutView;
        private ImageView iconView;

        public MenuViewHolder(View view) {
            titleView = (TextView) view.findViewById(R.id.grid_menu_name);
            layoutView = (RelativeLayout) view.findViewById(R.id.grid_menu_imame_layout);
            iconView = (ImageView) view.findViewById(R.id.grid_menu_imame);
        }
    }
}
