/*
 * Builds a white, scrolling, vertical menu from groups of MenuEntity items, with one inflated row
 * per item, all placed in a single LinearLayout. setData clears and rebuilds the rows, and
 * addItemView styles each row's icon, title and arrow and picks its divider lines from whether it
 * is first or last in its group. A click on a row reports its group index and its position within
 * the group to the listener set through setOnItemClickListener.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.BgTool;

import java.util.ArrayList;
import java.util.List;

public class OptionView extends ScrollView {

    private LinearLayout container;
    /**
     * The default listener does nothing, so rows can call it without a null check before a real
     * listener is set.
     */
    private OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick3(OptionView optionView, int groupIndex, int pos) {
        }
    };

    public OptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OptionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setBackgroundColor(Color.WHITE);
        container = new LinearLayout(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The bottom margin leaves space under the last row when the view is scrolled to the end.
        layoutParams.setMargins(0, 0, 0, (int) getResources().getDimension(R.dimen.DIMEN_20DP));
        container.setLayoutParams(layoutParams);
        container.setOrientation(LinearLayout.VERTICAL);
        // A ScrollView takes only one direct child, so every row goes into this container and not
        // into the view itself.
        this.addView(container);
    }

    public void setData(ArrayList<List<MenuEntity>> dataList) {
        // Null or empty input returns before removeAllViews, so the rows already shown stay on
        // screen.
        if (dataList == null || dataList.isEmpty())
            return;
        container.removeAllViews();
        int groupindex = 0;
        for (List<MenuEntity> mData : dataList) {
            int itemindex = 0;
            for (final MenuEntity item : mData) {
                // itemindex is incremented before the compare, so it equals the size only on the
                // last item: a group of 3 passes positions 0, 1 and 2, with last true only for 2.
                // An empty group adds no rows but still uses up a group index.
                if (++itemindex == mData.size()) {
                    addItemView(groupindex, itemindex-1, item, true);
                } else {
                    addItemView(groupindex, itemindex-1, item, false);
                }
            }
            groupindex++;
        }
    }

    private void addItemView(int groupindex, int pos, MenuEntity menuItem, boolean last) {
        LinearLayout itemLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(
                R.layout.view_option_item, null);
        // Adding the row here, before the margin code below, gives it LinearLayout.LayoutParams,
        // because inflating with a null parent leaves it with none; the cast in the first-row
        // branch depends on this order.
        container.addView(itemLayout);
        TextView title = (TextView) itemLayout
                .findViewById(R.id.optionitem_title);
        ImageView icon = (ImageView) itemLayout
                .findViewById(R.id.optionitem_icon);
        TextView right = (TextView) itemLayout
                .findViewById(R.id.optionitem_right);
        RelativeLayout rl_icon_bg = itemLayout.findViewById(R.id.optionitem_icon_layout);
        rl_icon_bg.setBackgroundDrawable(ActivityUtils.getMenuColorBg(getContext(), menuItem.getIconcolor()));
        BgTool.setTextBgIcon(getContext(), right, R.string.txicon_next_dark, com.zt.player.R.color.color_999999);
        View line_long_top = itemLayout.findViewById(R.id.optionitem_top_long_line);
        View line_short_top = itemLayout.findViewById(R.id.optionitem_top_short_line);
        View line_long_bottom = itemLayout.findViewById(R.id.optionitem_bottom_long_line);
        ActivityUtils.setMenuIcon(icon, menuItem);
        if (TextUtils.isEmpty(menuItem.getName())) {
            title.setText("");
        } else {
            title.setText(menuItem.getName());
        }
        // 对每个单元的第一行设置分割线
        if (pos == 0) {
            // The first row of a group gets a top margin that sets it apart from the group above,
            // and it shows the full-width top line in place of the short one.
            LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) itemLayout.getLayoutParams();
            mLayoutParams.setMargins(0, (int) getResources().getDimension(R.dimen.DIMEN_20DP), 0, 0);
            itemLayout.setLayoutParams(mLayoutParams);
            line_long_top.setVisibility(View.VISIBLE);
            line_short_top.setVisibility(View.GONE);
        } else {
            line_long_top.setVisibility(View.GONE);
            line_short_top.setVisibility(View.VISIBLE);
        }
        // 对每个单元的最后一行设置分割线
        if (last) {
            line_long_bottom.setVisibility(View.VISIBLE);
        } else {
            line_long_bottom.setVisibility(View.GONE);
        }
        itemLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // groupindex and pos are captured when the row is built, so each click reports the
                // row's place in the data last passed to setData.
                itemClickListener.onItemClick3(OptionView.this, groupindex, pos);
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick3(OptionView parent, int groupindex, int pos);
    }
}
