/*
 * Fills a two-column grid of public services, where each cell shows a round icon, a name and
 * keywords taken from services. An odd-length list is padded with one blank cell so the last row
 * is complete. getItem returns the position itself rather than an entity.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.ServiceListEntity;
import com.drabetro.meizhou.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 便民服务列表适配器
 */
public class ServiceGridAdapter extends BaseAdapter {
    private List<ServiceListEntity> services;
    private Context context;

    public ServiceGridAdapter(Context context, List<ServiceListEntity> services) {
        this.context = context;
        this.services = services;
    }

    @Override
    public int getCount() {
        // 5 services give 6 cells and 4 give 4. services must not be null, since its size is read
        // directly.
        if (services.size() % 2 == 0) {
            return services.size();
        } else {
            return services.size() + 1;
        }

    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ServiceViewHolder holder;
        if (convertView == null) {
            holder = new ServiceViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.service_gridview_item, null);
            holder.iconView = convertView.findViewById(R.id.gd_iv);
            holder.titleView = convertView.findViewById(R.id.gd_title);
            holder.keywordsView = convertView.findViewById(R.id.gd_neirong);
            convertView.setTag(holder);
        } else {
            holder = (ServiceViewHolder) convertView.getTag();
        }
        // The icon is reset first because a recycled view may be the padding cell, which hid its
        // icon.
        holder.iconView.setVisibility(View.VISIBLE);
        // Only the padding cell, at index services.size() of an odd-length list, skips the
        // lookups; for that cell they would read past the end of the list.
        if (position == services.size() && services.size() % 2 > 0) {
            holder.iconView.setVisibility(View.GONE);
        } else {
            ImageLoader.getInstance().displayImage(services.get(position)
                            .getIco(), holder.iconView,
                    ImageOptionsUtils.getListOptions(ImageOptionsUtils.TYPE_SMALL_CIRCLE));
            holder.titleView.setText(services.get(position).getName());
            holder.keywordsView.setText(services.get(position).getKeywords());
        }


        return convertView;
    }

    class ServiceViewHolder {
        private ImageView iconView;
        private TextView titleView;
        private TextView keywordsView;
    }
}
