/*
 * Shows answer entities, each row being a POAAnswerView built in code rather than inflated from a
 * layout. The holder is kept in the view's plain tag, and each bind hands the entity at the
 * position to the view, which fills itself.
 */
package poa.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.adapter.ItemListAdapter;

import com.drabetro.cloud.politicalofficialaccount.entity.POAAnswerEntity;
import com.drabetro.cloud.politicalofficialaccount.view.POAAnswerView;

import java.util.List;

public class PoaAnswerAdapter extends ItemListAdapter<POAAnswerEntity> {

    public PoaAnswerAdapter(Context context, List<POAAnswerEntity> items) {
        bindData(context, items);
    }

    @Override
    protected View createItemView(int position, View convertView, ViewGroup parent) {
        AnswerViewHolder holder;
        if (convertView == null) {
            convertView = new POAAnswerView(context);
            holder = new AnswerViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (AnswerViewHolder) convertView.getTag();
        }

        holder.answerView.bindEntity(items.get(position));

        return convertView;
    }

    class AnswerViewHolder {
        POAAnswerView answerView;

        public AnswerViewHolder(View view) {
            // answerView stays null when the given view is not a POAAnswerView. createItemView
            // always passes one, so the bind call has a target.
            if (view instanceof POAAnswerView)
                answerView = (POAAnswerView) view;
        }
    }
}
