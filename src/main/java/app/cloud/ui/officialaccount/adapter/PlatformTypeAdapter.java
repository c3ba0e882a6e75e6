/*
 * Builds plain TextView rows for a list of category names, reusing a recycled TextView when one is
 * passed in. It highlights the row whose position equals selectedPosition, which setItems resets
 * and setSelectedPosition changes.
 */
package app.cloud.ui.officialaccount.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.officialaccount.entity.PlatformTypeListEntity;

import app.adapter.ItemListAdapter;

import java.util.List;

/**
 * Category column beside the platform list: one name per row, the selected row in the theme colour
 * on white and the others grey.
 */
public class PlatformTypeAdapter extends ItemListAdapter<PlatformTypeListEntity.PlatformTypeEntity> {
    /**
     * Defaults to 0, so the first row is highlighted until told otherwise.
     */
    private int selectedPosition;

    public PlatformTypeAdapter(Context context, List<PlatformTypeListEntity.PlatformTypeEntity> items) {
        bindData(context, items);
    }

    public void setItems(List<PlatformTypeListEntity.PlatformTypeEntity> items) {
        // Resets the selection before binding, so a new list starts with its first row
        // highlighted.
        selectedPosition = 0;
        bindData(context, items);
    }

    /**
     * No range check is made; a position outside the list leaves every row grey.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    protected View createItemView(int position, View convertView, ViewGroup parent) {
        // The cast holds because every row this adapter creates is a bare TextView.
        TextView nameView = (TextView) convertView;
        if (nameView == null) {
            nameView = new TextView(context);
            // 48dp in pixels for this screen, e.g. 96px at density 2.0.
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                    context.getResources().getDisplayMetrics());
            nameView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            nameView.setGravity(Gravity.CENTER);
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            nameView.setSingleLine(true);
        }
        nameView.setText(items.get(position).getName());
        // Both branches set text and background colour, so a recycled row loses its earlier
        // highlight.
        if (position == selectedPosition) {
            nameView.setTextColor(ActivityUtils.getThemeColor(context));
            nameView.setBackgroundColor(Color.WHITE);
        } else {
            nameView.setTextColor(Color.DKGRAY);
            nameView.setBackgroundColor(Color.parseColor("#f4f4f4"));
        }
        return nameView;
    }
}
