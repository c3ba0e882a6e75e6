/*
 * Builds menu rows, each a name and an icon, from the inherited items list and context. A tag-held
 * holder caches both views, so recycled rows skip the view lookups.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.meizhou.R;

public class MenuAdapter2 extends ItemListAdapter<MenuEntity>
{
    @Override
    protected View createItemView(int position, View convertView, ViewGroup parent)
    {
        MenuHolder holder;
        if (convertView == null)
        {
            holder = new MenuHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adp_right_menu, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.item_right_menu_name);
            holder.iconView = (ImageView) convertView.findViewById(R.id.item_right_menu_icon);
            convertView.setTag(holder);
        }
        else
        {
            holder = (MenuHolder) convertView.getTag();
        }
        holder.nameView.setText(items.get(position).getName());
        // The icon is set by handing the whole entity to ActivityUtils.setMenuIcon on every bind,
        // including for recycled rows.
        ActivityUtils.setMenuIcon(holder.iconView, items.get(position));
        return convertView;
    }

    private class MenuHolder
    {
        private TextView nameView;
        private ImageView iconView;
    }
}
