/*
 * Shows a list of category names as clickable text rows and reports the tapped row's position to
 * one `ItemClickListener`. `setData` rebinds the list, and each row's holder is cached on its view
 * when the view is recycled.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabetro.meizhou.R;

import java.util.List;

public class SpecialCategoryAdapter extends ItemListAdapter<String> {

    private ItemClickListener listener;

    public SpecialCategoryAdapter(Context context) {
        this.context = context;
    }

    @Override
    protected View createItemView(int position, View convertView, ViewGroup parent) {
        CategoryItemHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.special_category_item, null);
            holder = new CategoryItemHolder(convertView);
            // The holder is stored as the view's plain tag, which works because every row here
            // uses this one layout.
            convertView.setTag(holder);
        } else {
            holder = (CategoryItemHolder) convertView.getTag();
        }
        holder.bind(position);
        return convertView;
    }

    public void setData(List<String> items) {
        bindData(context, items);
    }

    class CategoryItemHolder {
        TextView text;

        public CategoryItemHolder(View view) {
            text = (TextView) view.findViewById(androidx.core.R.id.text);
        }

        public void bind(final int position) {
            text.setText(items.get(position));
            // The click listener is set again on each bind, so a recycled row reports the position
            // it currently shows.
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is read when the tap happens, so taps are ignored until one is
                    // set.
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }
            });
        }
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }

}
