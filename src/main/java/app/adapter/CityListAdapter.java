/*
 * Feeds a two-level city list to an IphoneTreeView, where each group carries a name and a list of
 * cities, and also supplies the tree view's group header. Header text and header state come from
 * the same groups list, and per-group state lives in stateMap behind getGroupState and
 * setGroupState. Every lookup checks the list and its sizes first. A null list, a missing group or
 * a short city list therefore falls back to "#", an empty name, null or a count of 0 instead of
 * indexing past the end.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.drabetro.cloud.entities.CityEntity.CityGroup;
import com.drabetro.cloud.views.IphoneTreeView;
import com.drabetro.meizhou.R;

import java.util.HashMap;
import java.util.List;

public class CityListAdapter extends BaseExpandableListAdapter implements IphoneTreeView.GroupHeaderAdapter {

    private Context context;
    private List<CityGroup> groups;
    /**
     * Maps a group position to the state value set through setGroupState. It is keyed by position
     * and is not cleared when setGroups swaps in a new list.
     */
    private HashMap<Integer, Integer> stateMap;
    private IphoneTreeView treeView;

    @SuppressLint("UseSparseArrays")
    public CityListAdapter(Context context, List<CityGroup> groups, IphoneTreeView treeView) {
        this.context = context;
        this.groups = groups;
        this.treeView = treeView;
        this.stateMap = new HashMap<>();
    }

    /**
     * A group never given a state reads as 0.
     */
    @Override
    public int getGroupState(int groupPosition) {
        if (stateMap.containsKey(groupPosition)) {
            return stateMap.get(groupPosition);
        }
        return 0;
    }

    /**
     * The header view is cast to TextView, so the header it is given must be one.
     */
    @Override
    public void configureHeader(View header, int groupPosition, int childPosition, int alpha) {
        String name = "#";
        if (groups != null && groups.size() > groupPosition && groups.get(groupPosition) != null && groups.get(groupPosition).getName() != null) {
            name = groups.get(groupPosition).getName();
        }
        ((TextView) header).setText(name);
    }

    @Override
    public void setGroupState(int groupPosition, int state) {
        stateMap.put(groupPosition, state);
    }

    // 2: header pushed up by the next group, 0: hidden, 1: visible
    @Override
    public int getHeaderState(int groupPosition, int childPosition) {
        // A group with no children returns 2 even for child position -1, because -1 equals 0 - 1
        // and this check comes first. With five children, child 4 gives 2 and child 2 gives 1.
        if (childPosition == (getChildrenCount(groupPosition) - 1)) {
            return 2;
        } else if (childPosition == -1 && !treeView.isGroupExpanded(groupPosition)) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * A null list is ignored and the previous groups stay shown; otherwise the list is replaced
     * and the view refreshed.
     */
    public void setGroups(List<CityGroup> groups) {
        if (groups == null) {
            return;
        }
        this.groups = groups;
        notifyDataSetChanged();
    }

    /**
     * Builds the group row in code rather than from a layout: a full-width text view, DIMEN_30DP
     * tall, with DIMEN_10DP start padding and 14 dip text. It uses the context passed in, not the
     * adapter's field.
     */
    public TextView createGroupTextView(Context context) {
        TextView textView = new TextView(context);
        textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(R.dimen.DIMEN_30DP)));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setPadding((int) context.getResources().getDimension(R.dimen.DIMEN_10DP), 0, 0, 0);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        textView.setTextColor(context.getResources().getColor(R.color.color_666666));
        textView.setBackgroundColor(context.getResources().getColor(R.color.color_e5e5e5));
        return textView;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (groups != null && groups.size() > groupPosition && groups.get(groupPosition).getCitys() != null && groups.get(groupPosition).getCitys().size() > childPosition) {
            return groups.get(groupPosition).getCitys().get(childPosition);
        }
        return null;
    }

    /**
     * Child and group ids are just their positions.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        TextView textView;
        // The inflated row stores its name TextView as its tag, so a recycled row skips the
        // findViewById lookup.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adp_change_city, null);
            textView = (TextView) convertView.findViewById(R.id.item_changecity_name);
            convertView.setTag(textView);
        } else {
            textView = (TextView) convertView.getTag();
        }
        String name = "";
        if (groups != null && groups.size() > groupPosition && groups.get(groupPosition).getCitys() != null && groups.get(groupPosition).getCitys().size() > childPosition && groups.get(groupPosition).getCitys().get(childPosition) != null && groups.get(groupPosition).getCitys().get(childPosition).getName() != null) {
            name = groups.get(groupPosition).getCitys().get(childPosition).getName();
        }
        textView.setText(name);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // getHeaderState relies on this count, so a group whose city list is null counts as empty.
        if (groups != null && groups.size() > groupPosition && groups.get(groupPosition) != null && groups.get(groupPosition).getCitys() != null) {
            return groups.get(groupPosition).getCitys().size();
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        if (groups != null && groups.size() > groupPosition) {
            return groups.get(groupPosition);
        }
        return null;
    }

    @Override
    public int getGroupCount() {
        if (groups == null) {
            return 0;
        }
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TextView textView;
        // Group rows are bare TextViews, so a recycled convertView is cast directly instead of
        // going through a tag.
        if (convertView == null) {
            textView = createGroupTextView(context);
            convertView = textView;
        } else {
            textView = (TextView) convertView;
        }
        String name = "#";
        if (groups != null && groups.size() > groupPosition && groups.get(groupPosition) != null && groups.get(groupPosition).getName() != null) {
            name = groups.get(groupPosition).getName();
        }
        textView.setText(name);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
