/*
 * Builds rows that pair a question with its first answer. Each inflated row holds a
 * POAQuestionView and a POAAnswerView; the holder sets their display flags once when the row is
 * created. Each bind passes the question entity to the question view and, when the question has
 * answers, passes the first answer to the answer view.
 */
package poa.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.adapter.ItemListAdapter;

import com.drabetro.cloud.politicalofficialaccount.entity.POAItemEntity;
import com.drabetro.cloud.politicalofficialaccount.view.POAAnswerView;
import com.drabetro.cloud.politicalofficialaccount.view.POAQuestionView;
import com.drabetro.meizhou.R;

import java.util.List;

public class PoaQaAdapter extends ItemListAdapter<POAItemEntity> {

    public PoaQaAdapter(Context context, List<POAItemEntity> items) {
        bindData(context, items);
    }

    @Override
    protected View createItemView(int position, View convertView, ViewGroup parent) {
        QaViewHolder holder;
        if (convertView != null && convertView.getTag(R.layout.poa_qa_item) != null)
            holder = (QaViewHolder) convertView.getTag(R.layout.poa_qa_item);
        else {
            convertView = View.inflate(context, R.layout.poa_qa_item, null);
            holder = new QaViewHolder(convertView);
            convertView.setTag(R.layout.poa_qa_item, holder);
        }

        POAItemEntity questionEntity = items.get(position);
        holder.questionView.bindEntity(questionEntity);

        // Only the first answer is shown. A null entity, a null answer list or an empty one hides
        // the answer view instead.
        if (questionEntity != null && questionEntity.getAnswers() != null && questionEntity.getAnswers().size() > 0) {
            holder.answerView.bindEntity(items.get(position).getAnswers().get(0));
        } else {
            holder.answerView.setVisibility(View.GONE);
        }

        return convertView;
    }

    class QaViewHolder {
        POAQuestionView questionView;
        POAAnswerView answerView;

        /**
         * The views are found by id in the poa_qa_item layout, so that layout must contain both.
         */
        public QaViewHolder(View view) {
            questionView = view.findViewById(R.id.poa_question_view);
            answerView = view.findViewById(R.id.poa_answer_view);

            // The flags are applied once per inflated row, not on each bind. Reused rows keep the
            // same settings.
            questionView.setFlags(true, false);
            answerView.setFlags(true, true);
        }
    }
}
