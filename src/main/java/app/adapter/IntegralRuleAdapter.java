/*
 * Shows rule entries as rows of name and count, inflating each row once and keeping its two text
 * views in a holder in the view tag for reuse.
 */
package app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabetro.cloud.entities.RuleEntity;
import com.drabetro.meizhou.R;

public class IntegralRuleAdapter extends ItemListAdapter<RuleEntity> {

    @Override
    protected View createItemView(int position, View convertView, ViewGroup viewGroup) {
        View view;
        IntegralRuleHolder mHolder;
        if (convertView == null) {
            mHolder = new IntegralRuleHolder();
            view = View.inflate(context, R.layout.myintegarl_item_lv, null);
            mHolder.nameView = view
                    .findViewById(R.id.tv_myintegarl_item_lv_name);
            mHolder.countView = view
                    .findViewById(R.id.tv_myintegarl_item_lv_num);
            view.setTag(mHolder);
        } else {
            view = convertView;
            mHolder = (IntegralRuleHolder) view.getTag();
        }
        RuleEntity itemEntity = items.get(position);
        // A null entry leaves the row's texts untouched, so a reused view keeps the values it last
        // showed.
        if (itemEntity != null) {
            mHolder.nameView.setText(itemEntity.getName());
            mHolder.countView.setText(itemEntity.getCount());
        }
        return view;
    }

    /**
     * Caches the two text views so reused rows skip findViewById.
     */
    private class IntegralRuleHolder {
        public TextView nameView;
        public TextView countView;
    }
}
