/*
 * A spinner popup for rank lists. It uses a background with rounded corners, a height that wraps
 * its content instead of the base 165dp, and rows drawn by its own adapter in 13dp dark-grey text.
 * The base constructor calls initView and createAdapter, so these overrides take effect during
 * construction.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import app.adapter.ItemListAdapter;
import com.drabetro.meizhou.R;

import java.util.List;

public class RankSpinnerPopup<T> extends SpinnerPopupWindow {
    public RankSpinnerPopup(Context context, List list) {
        super(context, list);
    }

    @Override
    protected ItemListAdapter createAdapter() {
        return new RankItemAdapter();
    }

    @Override
    protected void initView() {
        super.initView();
        // Replaces the fixed height set by the base initView, so it must come after the super
        // call.
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected int getBackgroundRes() {
        return R.drawable.shape_rectangle_dddddd_corners;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.cms_spinner_popwindow;
    }

    /**
     * Reuses row views through a ViewHolder kept in the view's tag, and each row shows its item's
     * toString().
     */
    class RankItemAdapter extends ItemListAdapter {
        @Override
        protected View createItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            View view;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.consult_rank_spinner_item, null);
                viewHolder.textView = view.findViewById(R.id.text1);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
                view = convertView;
            }
            viewHolder.textView.setText(getItem(position).toString());
            // Size and colour are set on every bind, for new and reused rows alike.
            viewHolder.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            viewHolder.textView.setTextColor(context.getResources().getColor(R.color.color_333333));
            return view;
        }
    }

    private class ViewHolder {
        private TextView textView;
    }
}
