/*
 * Builds every report row in code as a vertical LinearLayout made of a top view, an inflated
 * center row and a bottom view. On each bind, the position's item is passed to all of them.
 * settingItem and isMyBroke are fixed at construction and handed to the bottom view on every bind.
 * Every position uses the same row structure.
 */
package com.drabetro.cloud.broken.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.drabetro.cloud.broken.entities.BrokeItem;
import com.drabetro.cloud.broken.entities.NewsBrokeSettingItem;
import com.drabetro.cloud.broken.views.BrokeItemBottomView;
import com.drabetro.cloud.broken.views.BrokeItemCenterView;
import com.drabetro.cloud.broken.views.BrokeItemTopView;
import com.cytero.librarys.views.refresh.BaseRecyclerAdapter;
import com.cytero.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.drabetro.meizhou.R;

/**
 * Report ("broke") list rows: title on top, the media strip in the middle and the info line with
 * status at the bottom. In the member's own list (isMyBroke) the bottom line uses the status style
 * and shows no pinned tag.
 */
public class BrokeItemAdapter extends BaseRecyclerAdapter<BrokeItem> {

    private final NewsBrokeSettingItem settingItem;
    private final boolean isMyBroke;

    public BrokeItemAdapter(Context context, NewsBrokeSettingItem settingItem, boolean isMyBroke) {
        super(context);
        this.settingItem = settingItem;
        this.isMyBroke = isMyBroke;
    }

    @Override
    public RecyclerViewWithHeaderFooter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, and each row gets a new LinearLayout wrapped by BrokeViewHolder.
        return new BrokeViewHolder(new LinearLayout(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(RecyclerViewWithHeaderFooter.ViewHolder holder, int position) {
        // The cast relies on onCreateViewHolder creating only BrokeViewHolder instances.
        BrokeViewHolder brokeHolder = (BrokeViewHolder) holder;
        BrokeItem item = items.get(position);
        brokeHolder.topView.bindItem(item);
        // Each direct child of the center row is cast to BrokeItemCenterView and receives the
        // whole item. The broke_item_center_row layout must therefore hold only such children.
        for (int i = 0; i < brokeHolder.centerRow.getChildCount(); i++) {
            ((BrokeItemCenterView) brokeHolder.centerRow.getChildAt(i)).bindItem(item);
        }
        brokeHolder.bottomView.bind(item, settingItem, isMyBroke);
    }

    private static class BrokeViewHolder extends RecyclerViewWithHeaderFooter.ViewHolder {
        final BrokeItemTopView topView;
        final ViewGroup centerRow;
        final BrokeItemBottomView bottomView;

        BrokeViewHolder(LinearLayout row) {
            super(row);
            Context context = row.getContext();
            row.setOrientation(LinearLayout.VERTICAL);
            // Layout params are set here because the row is created without a parent. MATCH_PARENT
            // width makes the row span the list.
            row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            topView = new BrokeItemTopView(context, null);
            // Inflated with attachToRoot false and then added by addView, so it sits between the
            // top and bottom views in that order.
            centerRow = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.broke_item_center_row, row, false);
            bottomView = new BrokeItemBottomView(context, null);
            row.addView(topView);
            row.addView(centerRow);
            row.addView(bottomView);
        }
    }
}
