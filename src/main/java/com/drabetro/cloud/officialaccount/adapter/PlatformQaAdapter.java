/*
 * Renders each PlatformQAEntity as a vertical LinearLayout: a question TextView followed by a
 * nested layout of answer TextViews, one per child entry. QaViewHolder builds the views in code,
 * and they are reused through the view tag. bind refills a holder for each position. createText
 * gives every text the same size, chosen per adapter from viewType.
 */
package com.drabetro.cloud.officialaccount.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.adapter.ItemListAdapter;
import app.crypto.ScreenUtils;

import com.drabetro.cloud.officialaccount.entity.PlatformQAEntity;

import java.util.List;

/**
 * Official-account questions with their answers: each row shows the question and, under it, every
 * answer in its children. On a tablet the text is larger.
 */
public class PlatformQaAdapter extends ItemListAdapter<PlatformQAEntity> {

    private final int viewType;

    public PlatformQaAdapter(Context context, List<PlatformQAEntity> items) {
        // Without a device type the adapter uses the phone value, which gives 15sp text.
        this(context, items, ScreenUtils.DEVICE_PHONE);
    }

    public PlatformQaAdapter(Context context, List<PlatformQAEntity> items, int viewType) {
        this.viewType = viewType;
        bindData(context, items);
    }

    @Override
    protected View createItemView(int position, View convertView, ViewGroup parent) {
        QaViewHolder holder;
        if (convertView == null) {
            holder = new QaViewHolder(context);
            convertView = holder.rootView;
            // The holder rides in the tag, so a recycled row skips construction and goes straight
            // to bind.
            convertView.setTag(holder);
        } else {
            holder = (QaViewHolder) convertView.getTag();
        }
        holder.bind(items.get(position));
        return convertView;
    }

    private class QaViewHolder {
        final LinearLayout rootView;
        final TextView questionView;
        final LinearLayout answersLayout;

        QaViewHolder(Context context) {
            int padding = ScreenUtils.dipToPx(context, 15);
            rootView = new LinearLayout(context);
            rootView.setOrientation(LinearLayout.VERTICAL);
            rootView.setPadding(padding, padding, padding, padding);
            questionView = createText(context, Color.parseColor("#222222"));
            rootView.addView(questionView);
            answersLayout = new LinearLayout(context);
            answersLayout.setOrientation(LinearLayout.VERTICAL);
            rootView.addView(answersLayout);
        }

        void bind(PlatformQAEntity entity) {
            questionView.setText(entity == null ? "" : entity.getQuestion());
            // Clearing first matters because rows are recycled. Without it, a reused row would
            // keep the previous question's answers and add the new ones below them.
            answersLayout.removeAllViews();
            // A null entry or a null children list leaves the row showing only its question; an
            // empty list gives the same result through the loop.
            List<PlatformQAEntity> answers = entity == null ? null : entity.getChildren();
            if (answers == null) {
                return;
            }
            for (PlatformQAEntity answer : answers) {
                TextView answerView = createText(answersLayout.getContext(), Color.parseColor("#666666"));
                answerView.setPadding(0, ScreenUtils.dipToPx(answersLayout.getContext(), 8), 0, 0);
                // Each answer's text comes from its getQuestion, so answers share the entity type
                // with the question.
                answerView.setText(answer.getQuestion());
                answersLayout.addView(answerView);
            }
        }
    }

    private TextView createText(Context context, int color) {
        TextView textView = new TextView(context);
        textView.setTextColor(color);
        // Only DEVICE_TABLET gets 18sp; any other viewType, including unknown values, gets 15sp.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, viewType == ScreenUtils.DEVICE_TABLET ? 18 : 15);
        return textView;
    }
}
