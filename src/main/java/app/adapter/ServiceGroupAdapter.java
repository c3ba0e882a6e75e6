/*
 * Lists service groups, with each row showing a title and a nested grid of that group's services.
 * Tapping a cell copies the service's fields into a NewItem, using empty strings for an empty
 * name, URL or content id, marks its page source as "Service", and opens it through NewsJumper.
 */
package app.adapter;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.ServiceListEntity;
import com.drabetro.cloud.entities.ServiceNameEntity;
import com.drabetro.meizhou.R;

import java.util.List;

import app.comment.NewsJumper;

public class ServiceGroupAdapter extends BaseAdapter {
    private List<ServiceNameEntity> serviceGroups;
    private Activity activity;

    public ServiceGroupAdapter(List<ServiceNameEntity> serviceGroups, Activity activity) {
        this.serviceGroups = serviceGroups;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // A null group list shows an empty list rather than throwing.
        return serviceGroups == null ? 0 : serviceGroups.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the group at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.service_listview_item, null);
            holder.title = (TextView) convertView.findViewById(R.id.tv_live);
            holder.grid = (GridView) convertView.findViewById(R.id.gv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.title.setText(serviceGroups.get(position).getName());
        // A new grid adapter and a new click listener are made on every bind, so a recycled row
        // shows the current group's services.
        ServiceGridAdapter adapter = new ServiceGridAdapter(activity, serviceGroups.get(position).getServices());
        holder.grid.setAdapter(adapter);
        // A transparent selector, so a tapped cell is not highlighted.
        holder.grid.setSelector(new ColorDrawable(0));
        holder.grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // Taps at or beyond the group's service count are ignored before any list lookup.
                if (pos >= serviceGroups.get(position).getServices().size()) {
                    return;
                }
                ServiceListEntity serviceListEntity = serviceGroups.get(position).getServices().get(pos);
                NewItem item = new NewItem();
                item.setTitle(TextUtils.isEmpty(serviceListEntity.getName()) ? "" : serviceListEntity.getName());
                // The numeric suspension type is stored as a string by concatenation.
                item.setSuspensiontype(serviceListEntity.getSuspensiontype() + "");
                item.setAppid(serviceListEntity.getAppid());
                item.setUrl(TextUtils.isEmpty(serviceListEntity.getUrl()) ? "" : serviceListEntity.getUrl());
                item.setContentid(TextUtils.isEmpty(serviceListEntity.getContentId()) ? "" : serviceListEntity.getContentId());
                item.setType(serviceListEntity.getType());
                item.setPageSource("Service");
                item.from = serviceListEntity.getFrom();
                item.original_id = serviceListEntity.getOriginal_id();
                item.path = serviceListEntity.getPath();
                NewsJumper.openNewsItem(activity, item, false);
            }
        });
        return convertView;
    }

    class ViewHolder {
        private TextView title;
        private GridView grid;
    }
}
