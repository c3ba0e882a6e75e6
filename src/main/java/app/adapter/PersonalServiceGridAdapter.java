/*
 * Serves one page of a paged service grid, where column is the page index and columnCount is the
 * number of cells per page. The constructor copies entries from the page's first index to the end
 * of the list, and getCount limits how many cells are shown. The last page adds a trailing "more"
 * cell after its remaining entries.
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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.drabetro.cloud.entities.PersonalServiceItemEntity;
import com.drabetro.meizhou.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 便民服务GridView
 */
public class PersonalServiceGridAdapter extends BaseAdapter {

    private List<PersonalServiceItemEntity> items;
    private int totalCount;
    private int columnCount;
    private Context context;
    private int column;

    public PersonalServiceGridAdapter(Context context, List<PersonalServiceItemEntity> items, int column, int columnCount) {
        this.context = context;
        this.column = column;
        this.columnCount=columnCount;
        this.items = new ArrayList<>();
        totalCount = items.size();
        // Copies from the page start to the end, not just one page; getCount limits how many cells
        // are shown.
        for (int i = column * columnCount; i < items.size(); i++) {
            this.items.add(items.get(i));
        }
    }

    @Override
    public int getCount() {
        //最后一页：剩余条目再加一个更多图标
        if(column==totalCount/columnCount){
            return totalCount+1-column*columnCount;
        }
        //整页条目
        return columnCount;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.personal_gridview_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Only on the last page does the count reach items.size(), so this branch appears only
        // there; earlier pages always have more copied entries than cells.
        if (position == items.size()) {//添加更多图标
            holder.iconView.setImageResource(R.drawable.more);
            holder.titleView.setText(context.getString(R.string.more));
        } else {//设置Icon、标题
            holder.titleView.setText(items.get(position).getName());
            // The same default drawable is shown while loading and on failure;
            // DiskCacheStrategy.DATA keeps the fetched source data on disk.
            Glide.with(context).load(items.get(position).getIco())
                    .placeholder(R.drawable.default_circular_thumb)
                    .error(R.drawable.default_circular_thumb)
                    .diskCacheStrategy(DiskCacheStrategy.DATA).into(holder.iconView);
        }
        return convertView;
    }

    class ViewHolder {

        ImageView iconView;

        TextView titleView;

        public ViewHolder(View view) {
            iconView = (ImageView) view.findViewById(R.id.personal_service_item_icon);
            titleView = (TextView) view.findViewById(R.id.personal_service_item_title);
        }
    }
}
