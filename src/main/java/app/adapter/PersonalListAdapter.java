/*
 * Renders a ListView of personal rows in which each PersonalNewItem becomes one of three views. An
 * item with a service entity becomes a services block, an item with a news item becomes a news row
 * built by NewsItemUtils, and any other item becomes a section header showing part_name.
 * createItemView checks in that order, so an item with both a service and a news item shows as
 * services. Header and services views are recycled through different tags, keyed and unkeyed, so
 * each builder can recognise its own convertView. Header rows are not clickable.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.NewsItemUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.PersonalNewItem;
import com.drabetro.cloud.entities.PersonalServiceEntity;
import com.drabetro.cloud.entities.PersonalServiceItemEntity;
import com.drabetro.cloud.views.PersonalServiceView2;
import com.drabetro.meizhou.R;

import java.util.ArrayList;
import java.util.List;

public class PersonalListAdapter extends ItemListAdapter<PersonalNewItem> {

    protected ListView listView;
    private int itemStyle;
    private PersonalServiceView2.OnServiceClickListener servicesListener;

    /**
     * context is stored on the inherited field, while listView and itemStyle are passed unchanged
     * to NewsItemUtils for every news row.
     */
    public PersonalListAdapter(Context context, ListView listView, int itemStyle, PersonalServiceView2.OnServiceClickListener onServiceClickListener) {
        this.listView = listView;
        this.itemStyle = itemStyle;
        servicesListener = onServiceClickListener;
        this.context = context;
    }

    private View getHeaderView(View convertView, String string) {

        HeaderHolder holder;
        // The header holder is stored under a layout-id key, so a recycled view without that key,
        // such as a services block, is replaced by a fresh inflation.
        if (convertView == null || convertView.getTag(R.layout.personal_divider_view_item) == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.personal_divider_view_item, null);
            holder = new HeaderHolder(convertView);
            convertView.setTag(R.layout.personal_divider_view_item, holder);
        } else {
            holder = (HeaderHolder) convertView.getTag(R.layout.personal_divider_view_item);
        }
        holder.titleView.setText(string);

        return convertView;
    }

    /**
     * If services or the shown services list is null, the incoming convertView is returned
     * untouched, except that missing services with no convertView give an empty view.
     */
    private View getServicesView(View convertView, PersonalServiceEntity entity) {
        if (entity.getServices() == null) {
            // Returning a blank LinearLayout keeps the ListView from receiving null when there is
            // nothing to recycle.
            return convertView != null ? convertView : new LinearLayout(context);
        }

        ServicesBlockHolder holder;
        if (!(entity.getServices().getShowServices() == null)) {
            // Services blocks use the plain tag, and a view without one is rebuilt as a
            // LinearLayout holding a new PersonalServiceView2.
            if (convertView == null || convertView.getTag() == null) {
                convertView = new LinearLayout(context);
                holder = new ServicesBlockHolder((LinearLayout) convertView);
                convertView.setTag(holder);
            } else {
                holder = (ServicesBlockHolder) convertView.getTag();
            }
            holder.setServices(entity.getServices().getShowServices());
        }
        return convertView;
    }

    @Override
    protected View createItemView(int position, View convertView, ViewGroup parent) {
        PersonalNewItem item = items.get(position);
        // A null item yields convertView unchanged, which may itself be null.
        if (item == null) {
            return convertView;
        }
        if (item.service != null) {
            return getServicesView(convertView, item.service);
        }
        if (item.newItem != null) {
            return getNewsView(position, convertView, parent);
        }
        return getHeaderView(convertView, item.part_name);
    }

    @Override
    public boolean isEnabled(int position) {
        PersonalNewItem item = items.get(position);
        // Only items with neither news nor service, that is headers, are disabled, and every other
        // row defers to the base rule.
        if (item != null && item.newItem == null && item.service == null) {
            return false;
        } else {
            return super.isEnabled(position);
        }
    }


    public NewItem getNewsItem(int position) {
        return getItem(position).newItem;
    }

    /**
     * Builds one entry per non-null item in row order. Header and services rows contribute null,
     * so index i matches row i as long as no item is null.
     */
    public List<NewItem> getNewsItems() {
        List<NewItem> list = new ArrayList<NewItem>();
        PersonalNewItem item;
        for (int i = 0; i < getCount(); i++) {
            item = getItem(i);
            if (item != null) {
                list.add(item.newItem);
            }
        }
        return list;
    }

    class HeaderHolder {
        public TextView titleView;

        public HeaderHolder(View itemView) {
            // The title is found under androidx.core's title id, and the vertical bar is painted
            // in the theme colour once per inflated header.
            titleView = (TextView) itemView.findViewById(androidx.core.R.id.title);
            itemView.findViewById(R.id.vertical_line).setBackgroundColor(ActivityUtils.getThemeColor(context));
        }
    }

    class ServicesBlockHolder {
        public PersonalServiceView2 servicesView;

        public ServicesBlockHolder(LinearLayout convertView) {
            servicesView = new PersonalServiceView2(context);
            // The services view gets a fixed 270dp height and the constructor's click listener,
            // both set once when the block is first created.
            convertView.addView(servicesView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelSize(R.dimen.DIMEN_270DP)));
            servicesView.setOnItemClickListener(servicesListener);
        }

        public void setServices(List<PersonalServiceItemEntity> services) {
            servicesView.setList(services);
        }
    }

    protected View getNewsView(int position, View convertView, ViewGroup parent) {
        return NewsItemUtils.getNewsItemView(context, items.get(position).newItem, position, itemStyle, convertView, parent, listView);
    }
}
