/*
 * Shows each location entity as a list row with its name, plus an icon drawn by BgTool into a
 * second text view. Rows are recycled through a holder kept in the view tag.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabetro.cloud.entities.PoliticianLocationListEntity;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.BgTool;

import java.util.List;

public class PoliticianLocationAdapter extends ItemListAdapter<PoliticianLocationListEntity> {

    public PoliticianLocationAdapter(Context context, List<PoliticianLocationListEntity> entities) {
        bindData(context, entities);
    }

    @Override
    protected View createItemView(int position, View convertView, ViewGroup parent) {
        LocationViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.politician_location_list_item, null);
            viewHolder = new LocationViewHolder();
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.politician_location_name);
            viewHolder.iconView = (TextView) convertView.findViewById(R.id.politician_tv_icon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (LocationViewHolder) convertView.getTag();
        }
        viewHolder.nameView.setText(items.get(position).getName());
        // The icon is the same for every row but is applied on each bind, recycled rows included.
        BgTool.setTextBgIcon(context, viewHolder.iconView, R.string.txicon_next_dark, R.color.color_c7c7c7);
        return convertView;
    }

    /**
     * Holds the row's two text views between binds.
     */
    private static class LocationViewHolder {
        TextView nameView, iconView;
    }

}
