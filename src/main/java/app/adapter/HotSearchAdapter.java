/*
 * Lists hot search words as rows with a rank number, reusing each row view through a holder kept
 * in the view tag.
 */
package app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabetro.meizhou.R;

public class HotSearchAdapter extends ItemListAdapter<String> {

    class HotSearchHolder {
        TextView textView;
        TextView numberView;

        public HotSearchHolder(View view) {
            numberView = view.findViewById(R.id.hot_word_num);
            textView = view.findViewById(R.id.hot_word_text);
        }
    }

    @Override
    protected View createItemView(int position, View view, ViewGroup arg2) {
        HotSearchHolder item = null;
        if(view == null){
            view = View.inflate(context, R.layout.hot_search_item, null);
            item = new HotSearchHolder(view);
            view.setTag(item);
        }else {
            item = (HotSearchHolder) view.getTag();
        }
        // Positions 0 to 2, the top three, get a red rank background and later rows a gray one; a
        // reused row is always reset to one of the two.
        if(position <= 2){
            item.numberView.setBackgroundResource(R.drawable.hot_num_shape_red);
        }else {
            item.numberView.setBackgroundResource(R.drawable.hot_num_shape_gray);
        }
        // The rank is 1-based: position 0 shows 1.
        item.numberView.setText((position + 1) + "");
        item.textView.setText(items.get(position));
        return view;
    }
}
