/*
 * Swaps the child rows of the grouped, expandable news list for card-style rows built by
 * CardNewsItemUtils, while group headers, counts and the pinned-header handling stay with the
 * parent adapter.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.drabetro.cloud.base.CardNewsItemUtils;
import com.drabetro.cloud.entities.ImportantNews;
import com.drabetro.cloud.views.IphoneTreeView;

import java.util.ArrayList;
import java.util.List;

public class CardGroupedNewsAdapter extends GroupedNewsAdapter {


    public CardGroupedNewsAdapter(ArrayList<String> groupNames, ArrayList<List<ImportantNews>> childItems, IphoneTreeView treeView, Context context) {
        super(groupNames, childItems, treeView, context);
    }


    @Override
    protected View getChildItemView(int groupPosition, int childPosition, View convertView, ViewGroup parent) {

        // The position passed on is the product of group and child index, so it is 0 for every
        // first child and for all of group 0; group 2, child 3 gives 6. No item list is passed
        // here.
        return CardNewsItemUtils.getNewsItemView(context, childItems.get(groupPosition).get(childPosition), convertView, parent, groupPosition * childPosition, null, treeView);
    }
}
