/*
 * Shows a list of service categories, each as a titled row holding a nested GridView of that
 * category's services. getView builds a new PersonalServiceMoreAdapter from the row's service list
 * on every bind and paints the row container in the theme color. It then installs a click listener
 * that turns the tapped service into a NewItem and opens it through NewsJumper.openNewsItem, so
 * services reuse the news navigation path.
 */
package app.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.comment.NewsJumper;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.PersonalMoreItemEntity;
import com.drabetro.cloud.entities.PersonalServiceMoreListEntity;
import com.drabetro.meizhou.R;

import java.util.List;

public class PersonalMoreAdapter extends BaseAdapter {
    private List<PersonalMoreItemEntity> personalMoreItems;
    private Context context;
    class ViewHolder {
        private TextView titleView;
        private GridView gridView;
        private LinearLayout container;
    }
    public PersonalMoreAdapter(Context context, List<PersonalMoreItemEntity> personalMoreItems) {
        this.context = context;
        this.personalMoreItems = personalMoreItems;
    }

    @Override
    public int getCount() {
        return personalMoreItems.size();
    }

    @Override
    public Object getItem(int position) {
        return personalMoreItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * position is final so the anonymous listener below can use it to reach this row's category,
     * paired with mPosition for the service inside the grid.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.personal_more_item, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_live);
            holder.gridView = (GridView) convertView.findViewById(R.id.personal_more_gridview);
            holder.container = (LinearLayout) convertView.findViewById(R.id.line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The nested adapter and listener are rebuilt on each bind, so a recycled row never keeps
        // the previous category's services or click targets.
        holder.titleView.setText(personalMoreItems.get(position).getName());
        PersonalServiceMoreAdapter personalServiceMoreAdapter = new PersonalServiceMoreAdapter(context, personalMoreItems.get(position).getServices());
        holder.gridView.setAdapter(personalServiceMoreAdapter);
        holder.container.setBackgroundColor(ActivityUtils.getThemeColor(context));
        // A ColorDrawable of 0 is fully transparent, which removes the grid's default press
        // highlight.
        holder.gridView.setSelector(new ColorDrawable(0));
        holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int mPosition, long id) {
                PersonalServiceMoreListEntity moreListEntity = personalMoreItems.get(position).getServices().get(mPosition);
                String from = personalMoreItems.get(position).getServices().get(mPosition).getFrom();//from
                String local = personalMoreItems.get(position).getServices().get(mPosition).getLocal();//local
                String name = personalMoreItems.get(position).getServices().get(mPosition).getName();//name

                // The NewItem carries just enough for the jumper: empty strings replace null or
                // empty name, URL and content id, and the page source is fixed to "Service".
                NewItem newItem = new NewItem();
                newItem.setTitle(TextUtils.isEmpty(moreListEntity.getName()) ? "" : moreListEntity.getName());
                newItem.setSuspensiontype(moreListEntity.getSuspensiontype() + "");
                // An empty app id or type becomes 0. A non-empty value that is not an integer
                // makes Integer.parseInt throw NumberFormatException inside the click.
                newItem.setAppid(TextUtils.isEmpty(moreListEntity.getAppid()) ? 0 : Integer.parseInt(moreListEntity.getAppid()));
                newItem.setUrl(TextUtils.isEmpty(moreListEntity.getUrl()) ? "" : moreListEntity.getUrl());
                newItem.setContentid(TextUtils.isEmpty(moreListEntity.getContentId()) ? "" : moreListEntity.getContentId());
                newItem.setType(TextUtils.isEmpty(moreListEntity.getType()) ? 0 : Integer.parseInt(moreListEntity.getType()));
                newItem.setPageSource("Service");
                newItem.original_id = moreListEntity.getOriginal_id();
                newItem.path = moreListEntity.getPath();
                newItem.from = moreListEntity.getFrom();
                NewsJumper.openNewsItem(context, newItem, true);
            }
        });
        return convertView;
    }
}
