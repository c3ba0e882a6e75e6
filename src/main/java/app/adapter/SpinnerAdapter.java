/*
 * Shows any item list in a spinner as plain text rows, using each item's toString as its label.
 */
package app.adapter;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabetro.meizhou.R;

public class SpinnerAdapter extends ItemListAdapter
{
    @Override
    protected View createItemView(int position, View convertView, ViewGroup parent)
    {
        SpinnerHolder holder;
        if (convertView==null) {
            holder = new SpinnerHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.spinner_item,null);
            holder.textView = (TextView) convertView.findViewById(R.id.text1);
            convertView.setTag(holder);
        } else {
            holder = (SpinnerHolder) convertView.getTag();
        }
        // The label, the 15 dip text size and the colour are applied on every bind, not just at
        // inflation, so fresh and recycled rows look the same.
        holder.textView.setText(getItem(position).toString());
        holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
        holder.textView.setTextColor(context.getResources().getColor(R.color.color_333333));
        return convertView;
    }
    
    class SpinnerHolder{
        private TextView textView;
    }
}
