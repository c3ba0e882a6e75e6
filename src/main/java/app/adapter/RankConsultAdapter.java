/*
 * Fills each rank row from the item at its list position. setCategory switches the figure's format
 * for every row and redraws.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabetro.cloud.broken.entities.NewBrokeItem;
import com.drabetro.meizhou.R;

/**
 * Rows of the consult ranking: place, department and its figure. The category is the ranking's
 * main tab: 0 counts questions, 1 and 2 are rates, shown as percentages.
 */
public class RankConsultAdapter extends ItemListAdapter<NewBrokeItem> {

    /**
     * Only 0 versus any other value matters here: the figure is shown bare for 0 and with a
     * percent sign otherwise.
     */
    private int category;

    public RankConsultAdapter(int category) {
        this.category = category;
    }

    public void setCategory(int category) {
        this.category = category;
        notifyDataSetChanged();
    }

    @Override
    protected View createItemView(int i, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adp_consult_rank_item, viewGroup, false);
        }
        NewBrokeItem item = items.get(i);
        // The group name is preferred; the title is used when there is none.
        String name = item.getGroupname() != null ? item.getGroupname() : item.getTitle();
        // A missing pv shows as 0, or as 0% in a rate tab. Example: category 1 and pv "85" at
        // index 2 give place 3 and 85%.
        String figure = item.getPv() == null ? "0" : item.getPv();
        ((TextView) convertView.findViewById(R.id.rank_number)).setText(String.valueOf(i + 1));
        ((TextView) convertView.findViewById(R.id.rank_name)).setText(name);
        ((TextView) convertView.findViewById(R.id.rank_value)).setText(category == 0 ? figure : figure + "%");
        return convertView;
    }
}
