/*
 * Shows each PersonalServiceItemEntity as an icon and a name, as a standalone BaseAdapter rather
 * than an ItemListAdapter. The list is held directly; setServices swaps it and refreshes, and
 * getView reuses recycled cells through a tag-stored holder.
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
import com.drabetro.cloud.entities.PersonalServiceItemEntity;
import com.drabetro.meizhou.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PersonalServiceAdapter extends BaseAdapter {


    class ServiceViewHolder {
        private ImageView iconView;
        private TextView labelView;

        public ServiceViewHolder(View view) {
            iconView = (ImageView) view.findViewById(R.id.personaladdimage);
            labelView = (TextView) view.findViewById(R.id.add_text);
        }
    }

    /**
     * Held by reference, not copied. getCount calls size on it, so it must be non-null whenever
     * the list view queries the adapter.
     */
    private List<PersonalServiceItemEntity> services;
    private Context context;

    public PersonalServiceAdapter(Context context, List<PersonalServiceItemEntity> services) {
        this.context = context;
        this.services = services;
    }

    public void setServices(List<PersonalServiceItemEntity> services) {
        this.services = services;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return services.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike ItemListAdapter there is no bounds check, so an out-of-range position throws from
        // the list.
        return services.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ServiceViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent; the new holder is kept as the tag for later reuse of this
            // view.
            convertView = LayoutInflater.from(context).inflate(R.layout.add_service, null);
            holder = new ServiceViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ServiceViewHolder) convertView.getTag();
        }
        holder.labelView.setText(services.get(position).getName());
        // The icon URL goes to the shared ImageLoader with the small-circle list options, which
        // loads it into the row's icon view.
        ImageLoader.getInstance().displayImage(services.get(position).getIco(), holder.iconView, ImageOptionsUtils.getListOptions(ImageOptionsUtils.TYPE_SMALL_CIRCLE));
        return convertView;
    }
}
