/*
 * Renders invite records as table rows in a recycler list, each showing a date and two counts from
 * an InviteCodeItem. Rows alternate background colours. The last row closes the table by hiding
 * its side lines, showing a bottom line and using a layered background tinted to the row colour.
 */
package com.drabetro.cloud.invite;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabetro.cloud.entities.InviteCodeItem;
import com.drabetro.meizhou.R;
import com.cytero.librarys.views.refresh.BaseRecyclerViewAdapter;
import com.cytero.librarys.views.refresh.RecyclerViewWithHeaderFooter;

/**
 * 邀请记录列表适配器
 */
public class InviteRecordAdapter extends BaseRecyclerViewAdapter<InviteCodeItem> {

    public InviteRecordAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerViewWithHeaderFooter.BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context)
                .inflate(R.layout.invite_record_table_content, parent, false);
        return new InviteRecordViewHolder(inflate);
    }

    /**
     * bind uses this position directly as the index into dataList.
     */
    @Override
    public void onBindItemViewHolder(RecyclerViewWithHeaderFooter.BaseViewHolder holder, int position) {
        ((InviteRecordViewHolder) holder).bind(position);
    }

    class InviteRecordViewHolder extends RecyclerViewWithHeaderFooter.BaseViewHolder {

        private TextView dateText;
        private TextView numText;
        private TextView okNumText;
        private View itemBg;
        private View leftLine;
        private View rightLine;
        private View bottomLine;

        public InviteRecordViewHolder(View itemView) {
            super(itemView);
            dateText = (TextView) itemView.findViewById(R.id.invite_date);
            numText = (TextView) itemView.findViewById(R.id.invite_num);
            okNumText = (TextView) itemView.findViewById(R.id.invite_ok_num);
            itemBg = itemView.findViewById(R.id.invite_table_item_bg);
            leftLine = itemView.findViewById(R.id.left_line);
            rightLine = itemView.findViewById(R.id.right_line);
            bottomLine = itemView.findViewById(R.id.bottom_line);
        }

        public void bind(int position) {
            InviteCodeItem data = dataList.get(position);
            dateText.setText(data.getTime());
            numText.setText(data.getInvitenum());
            okNumText.setText(data.getInvitenumok());
            // Even positions get white and odd ones color_FCFCFC, e.g. rows 0 and 2 are white and
            // rows 1 and 3 are tinted.
            int bgColor = position % 2 == 0 ? Color.WHITE :
                    context.getResources().getColor(R.color.color_FCFCFC);
            // With five items only position 4 counts as last.
            boolean isLast = position == dataList.size() - 1;
            leftLine.setVisibility(isLast ? View.GONE : View.VISIBLE);
            rightLine.setVisibility(isLast ? View.GONE : View.VISIBLE);
            bottomLine.setVisibility(isLast ? View.VISIBLE : View.GONE);
            if (isLast) {
                // mutate gives this row its own drawable state, so the setColor below does not
                // tint other users of the same resource.
                LayerDrawable layerDrawable = (LayerDrawable)
                        context.getResources().getDrawable(R.drawable.shape_invite_record_bottom).mutate();
                // Requires layer 0 of the resource to be a GradientDrawable; any other type makes
                // this cast throw.
                GradientDrawable shape = (GradientDrawable) layerDrawable.getDrawable(0);
                shape.setColor(bgColor);
                itemBg.setBackground(layerDrawable);
            } else {
                // A plain colour also replaces the layered background a recycled holder may keep
                // from an earlier bind as the last row.
                itemBg.setBackgroundColor(bgColor);
            }
        }
    }
}
