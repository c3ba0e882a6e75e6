/*
 * Horizontal bar of equal-width tabs, each showing an icon, a name and a count, with one tab
 * highlighted. addTab inflates a tab item and records it in two parallel lists. It uses the list
 * position as the view id so onClick can map a tapped view back to its index. selectTab recolors
 * every tab, and onClick calls it before telling the optional OnItemSelectListener. updateSum
 * edits the counts and treats tab 0 as the running total.
 */
package com.drabetro.cloud.contribute;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.BgTool;

import java.util.ArrayList;

public class ContributeTab extends LinearLayout implements View.OnClickListener {

    /**
     * Starts at 0 without any styling, so tab 0 looks unselected until selectTab is called, and
     * onClick ignores a tap on tab 0 before that.
     */
    private int selectedIndex = 0;
    /**
     * tabObjects and tabViews are parallel: entry i in one matches entry i in the other and the
     * tab view with id i.
     */
    private ArrayList<ContributeTabObject> tabObjects;
    private ArrayList<LinearLayout> tabViews;
    private OnItemSelectListener listener;


    public ContributeTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ContributeTab(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        tabViews = new ArrayList<LinearLayout>();
        tabObjects = new ArrayList<ContributeTabObject>();
        setOrientation(HORIZONTAL);
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_ffffff));
    }

    public void addTab(ContributeTabObject tabObject) {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.contribute_tab_item, null);
        // Width 0 with weight 1 gives every tab an equal share of the row.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        layout.setLayoutParams(layoutParams);
        layout.setOnClickListener(this);
        // The id equals the index this tab gets in tabViews, e.g. 0 for the first tab added and 1
        // for the second.
        layout.setId(tabViews.size());
        layout.setTag(tabObject);

        TextView iconView = (TextView) layout.findViewById(R.id.contribute_icon);
        TextView textView = (TextView) layout.findViewById(R.id.contribute_name);
        TextView sumView = (TextView) layout.findViewById(R.id.contribute_sum);

        BgTool.setTextColorAndIcon(getContext(), iconView, tabObject.getIcon(), R.color.color_333333, true);
        textView.setText(tabObject.getName());
        // Concatenation turns the int into text; updateSum later parses this text back into a
        // number.
        sumView.setText("" + tabObject.getSum());

        tabViews.add(layout);
        tabObjects.add(tabObject);

        this.addView(layout);
    }

    /**
     * index is the tab position as a string. With isRemoved, the tab and tab 0 each drop by one:
     * if tab "2" shows 5 and tab 0 shows 12, they become 4 and 11. Without isRemoved, sum is
     * written to the tab and tab 0 is rewritten with its current value. A negative result sets
     * both to "0". A bad index or a non-numeric count is caught, and the texts stay as they were.
     */
    public void updateSum(boolean isRemoved, int sum, String index) {
        try {
            int pos = Integer.parseInt(index);
            TextView sumView = (TextView) tabViews.get(pos).findViewById(R.id.contribute_sum);
            TextView totalView = (TextView) tabViews.get(0).findViewById(R.id.contribute_sum);
            int currentSum = Integer.parseInt(sumView.getText().toString());
            int totalSum = Integer.parseInt(totalView.getText().toString());
            if (isRemoved) {
                sum = currentSum - 1;
                totalSum = totalSum - 1;
            }
            if (sum >= 0) {
                sumView.setText(sum + "");
                totalView.setText(totalSum + "");
            } else {
                sumView.setText("0");
                totalView.setText("0");
            }
        } catch (Exception e) {

        }
    }

    public void selectTab(int index) {
        selectedIndex = index;
        for (int i = 0; i < tabViews.size(); i++) {
            if (i == index) {
                // The selected tab uses its selectIcon and color_f6a623 for icon, name and count;
                // all other tabs revert to icon and color_333333.
                BgTool.setTextColorAndIcon(getContext(), (TextView) tabViews.get(i).findViewById(R.id.contribute_icon), tabObjects.get(i).getSelectIcon(), R.color.color_f6a623, true);
                ((TextView) tabViews.get(i).findViewById(R.id.contribute_name)).setTextColor(ContextCompat.getColor(getContext(), R.color.color_f6a623));
                ((TextView) tabViews.get(i).findViewById(R.id.contribute_sum)).setTextColor(ContextCompat.getColor(getContext(), R.color.color_f6a623));
            } else {
                BgTool.setTextColorAndIcon(getContext(), (TextView) tabViews.get(i).findViewById(R.id.contribute_icon), tabObjects.get(i).getIcon(), R.color.color_333333, true);
                ((TextView) tabViews.get(i).findViewById(R.id.contribute_name)).setTextColor(ContextCompat.getColor(getContext(), R.color.color_333333));
                ((TextView) tabViews.get(i).findViewById(R.id.contribute_sum)).setTextColor(ContextCompat.getColor(getContext(), R.color.color_333333));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping the already selected tab does nothing; otherwise the view id serves as the index
        // into both lists.
        if (v.getId() == selectedIndex) {
            return;
        }
        ContributeTabObject object = (ContributeTabObject) tabViews.get(v.getId()).getTag();
        selectTab(v.getId());
        if (listener != null) {
            listener.onItemSelected(tabViews.get(v.getId()), v.getId(), object);
        }
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    public interface OnItemSelectListener {
        public void onItemSelected(LinearLayout linearLayout, int pos, ContributeTabObject object);
    }
}
