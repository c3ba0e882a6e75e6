/*
 * Shows a caller's list of services in a grid. getView inflates the item layout once per recycled
 * view, then fills it with the service name and an icon loaded by Glide.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.drabetro.cloud.entities.PersonalServiceMoreListEntity;
import com.drabetro.meizhou.R;

import java.util.List;

/**
 * Grid of one group's services in the "more services" list: an icon above each service name.
 */
public class PersonalServiceMoreAdapter extends BaseAdapter {
    private Context context;
    private List<PersonalServiceMoreListEntity> services;

    public PersonalServiceMoreAdapter(Context context, List<PersonalServiceMoreListEntity> services) {
        this.context = context;
        this.services = services;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid never asks for an item or a view.
        return services == null ? 0 : services.size();
    }

    @Override
    public Object getItem(int position) {
        return services.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without a parent; the grid gives the view its layout params when it adds
            // it.
            convertView = LayoutInflater.from(context).inflate(R.layout.personal_gridview_item, null);
        }
        ImageView iconView = (ImageView) convertView.findViewById(R.id.personal_service_item_icon);
        TextView titleView = (TextView) convertView.findViewById(R.id.personal_service_item_title);
        PersonalServiceMoreListEntity service = services.get(position);
        titleView.setText(service.getName());
        // The same default thumb is used while loading and on error, so a recycled cell does not
        // keep the previous service's icon.
        Glide.with(context).load(service.getIco())
                .placeholder(R.drawable.default_circular_thumb)
                .error(R.drawable.default_circular_thumb)
                .into(iconView);
        return convertView;
    }
}
