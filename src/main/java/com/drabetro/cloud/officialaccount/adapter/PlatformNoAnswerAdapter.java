/*
 * Shows each PlatformQAEntity as a single TextView holding its question text, built in code rather
 * than from a layout.
 */
package com.drabetro.cloud.officialaccount.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.adapter.ItemListAdapter;
import app.crypto.ScreenUtils;

import com.drabetro.cloud.officialaccount.entity.PlatformQAEntity;

import java.util.List;

/**
 * The member's questions to an official account that have no answer yet, one question a row.
 */
public class PlatformNoAnswerAdapter extends ItemListAdapter<PlatformQAEntity> {

    public PlatformNoAnswerAdapter(Context context, List<PlatformQAEntity> items) {
        bindData(context, items);
    }

    @Override
    protected View createItemView(int position, View convertView, ViewGroup parent) {
        // A recycled view can be cast back to TextView because this adapter returns nothing else.
        // Styling is applied once, when a view is created, and reuse changes only its text.
        TextView questionView = (TextView) convertView;
        if (questionView == null) {
            questionView = new TextView(context);
            int padding = ScreenUtils.dipToPx(context, 15);
            questionView.setPadding(padding, padding, padding, padding);
            questionView.setTextColor(Color.parseColor("#222222"));
            questionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        }
        PlatformQAEntity entity = items.get(position);
        // A null entry shows an empty row instead of throwing.
        questionView.setText(entity == null ? "" : entity.getQuestion());
        return questionView;
    }
}
