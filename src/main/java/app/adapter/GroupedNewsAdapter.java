/*
 * Feeds an expandable list of news items split into named groups and supplies the pinned group
 * header that the tree view draws over it. Group names and child lists are two parallel lists:
 * group i takes its title from groupNames and its rows from childItems at the same index. The tree
 * view asks getHeaderState whether the floating header is hidden, shown or pushed up, and calls
 * configureHeader to put the title in it. getGroupView builds the in-list headers from
 * createGroupView, so they look the same. setData swaps both lists together, passes each child
 * list through AppUtil.setReadedProperty1, then refreshes; subclasses override getChildItemView to
 * change only the row rendering.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.drabetro.cloud.base.NewsItemUtils;
import com.drabetro.cloud.entities.ImportantNews;
import com.drabetro.cloud.views.IphoneTreeView;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GroupedNewsAdapter extends BaseExpandableListAdapter implements IphoneTreeView.GroupHeaderAdapter {

    /**
     * Its size alone sets the group count, so it has to line up index for index with childItems.
     */
    private ArrayList<String> groupNames;
    protected ArrayList<List<ImportantNews>> childItems;
    protected IphoneTreeView treeView;
    protected Context context;

    private HashMap<Integer, Integer> positionMap;


    @SuppressLint("UseSparseArrays")

    public GroupedNewsAdapter(ArrayList<String> groupNames, ArrayList<List<ImportantNews>> childItems,
                              IphoneTreeView treeView, Context context) {

        this.groupNames = groupNames;
        this.childItems = childItems;
        this.treeView = treeView;
        this.context = context;
        positionMap = new HashMap<Integer, Integer>();
    }

    @Override
    public int getGroupState(int groupPosition) {
        if (positionMap.containsKey(groupPosition)) {
            return positionMap.get(groupPosition);
        }
        return 0;
    }

    @Override
    public void configureHeader(View header, int groupPosition, int childPosition, int alpha) {
        // The header view is cast to TextView, matching what createGroupView builds; only the
        // group's title is applied, and alpha and child position do not change the header.
        TextView textView = (TextView) header;
        textView.setText(groupNames.get(groupPosition));
    }

    @Override
    public void setGroupState(int groupPosition, int state) {
    }

    // 0: header hidden, 1: header visible, 2: header pushed up
    @Override
    public int getHeaderState(int groupPosition, int childPosition) {
        // The last child of a group returns 2 so the next group's header can push this one off;
        // with 4 children, childPosition 3 gives 2. For a group with no children, childCount - 1
        // is -1, so the group row itself gets 2 before the collapsed check runs.
        final int childCount = getChildrenCount(groupPosition);
        if (childPosition == childCount - 1) {
            return 2;
        } else if (childPosition == -1 && !treeView.isGroupExpanded(groupPosition)) {
            return 0;
        } else {
            return 1;
        }
    }

    public void setData(ArrayList<String> groupData, ArrayList<List<ImportantNews>> childData) {
        // A null for either list returns at once and leaves the current data in place rather than
        // clearing it.
        if (groupData == null || childData == null) return;
        this.groupNames = groupData;
        int childSize = childData.size();
        // Each child list goes through AppUtil.setReadedProperty1 with the context before it is
        // installed, so rows bind only after that step.
        for (int i = 0; i < childSize; i++) {
            List<ImportantNews> news = childData.get(i);
            AppUtil.setReadedProperty1(context, news);
        }
        // Both lists are assigned before notifyDataSetChanged, so the list rebinds once, with
        // names and children already matching.
        this.childItems = childData;
        notifyDataSetChanged();
    }

    public TextView createGroupView(Context context) {
        TextView text = new TextView(context);

        // AbsListView.LayoutParams is used because the view sits directly inside the list; the
        // height is the 30dp dimension converted to pixels.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (int) context.getResources().getDimension(R.dimen.DIMEN_30DP));

        text.setLayoutParams(lp);
        text.setGravity(Gravity.CENTER_VERTICAL);
        text.setPadding((int) context.getResources().getDimension(R.dimen.DIMEN_10DP), 0, 0, 0);
        text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        text.setTextColor(context.getResources().getColor(R.color.color_666666));
        text.setBackgroundColor(context.getResources().getColor(R.color.color_e5e5e5));
        return text;
    }

    protected View getChildItemView(int groupPosition, int childPosition, View convertView,
                                    ViewGroup parent) {

        // Default row builder; subclasses override only this method to change how children render,
        // keeping grouping and headers.
        return NewsItemUtils.getNewsItemView(context, childItems.get(groupPosition).get(childPosition), childPosition, convertView, parent, treeView);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Bounds-checked, so a position past the end of either list gives null instead of
        // throwing.
        if (childItems != null && childItems.size() > groupPosition &&
                childItems.get(groupPosition).size() > childPosition) {

            return childItems.get(groupPosition).get(childPosition);
        }
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are the child index within its group, so the same index in different groups gives
        // the same id.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        return getChildItemView(groupPosition, childPosition, convertView, parent);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns 0 for a missing or null child list, which getHeaderState then treats as a group
        // with no children.
        if (childItems != null && childItems.size() > groupPosition &&
                childItems.get(groupPosition) != null) {

            return childItems.get(groupPosition).size();
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns the group's child list, not its name.
        if (childItems != null && childItems.size() > groupPosition) {
            return childItems.get(groupPosition);
        }
        return null;
    }

    @Override
    public int getGroupCount() {

        // Group count comes from the names list only; a group with no matching child list shows as
        // empty through getChildrenCount.
        return groupNames == null ? 0 : groupNames.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        TextView textView;
        // A recycled header is cast back to TextView because each group view this method creates
        // is one.
        if (convertView == null) {
            textView = createGroupView(context);
            convertView = textView;
        } else {
            textView = (TextView) convertView;
        }
        textView.setText(groupNames.get(groupPosition));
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
