/*
 * A "questions" section: it rebuilds one row per question in bindData, with dividers between rows,
 * and hides itself when there is nothing to show. Every row and the "more" button open
 * POAAskBarActivity: a row passes its question's id as "faqid", while "more" passes no extra.
 */
package com.drabetro.cloud.politicalofficialaccount.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.politicalofficialaccount.activity.POAAskBarActivity;
import com.drabetro.cloud.politicalofficialaccount.entity.POAItemEntity;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.AnimationUtil;

import java.util.List;

public class POAAskBarView extends LinearLayout implements View.OnClickListener {

    private Context context;

    private LinearLayout listLayout;
    private TextView titleText;

    public POAAskBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public POAAskBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Keeps the context, because the row click listeners and onClick start activities from it.
     */
    protected void initView(Context context) {
        this.context = context;
        LinearLayout.inflate(context, R.layout.view_public_platform_ask_bar, this);
        listLayout = findViewById(R.id.qa_list_ll);
        titleText = findViewById(R.id.title_name);
        findViewById(R.id.more_qa).setOnClickListener(this);
    }

    /**
     * Only the "more" button is registered with this listener, so default covers nothing in
     * practice.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.more_qa:
                Intent intent = new Intent(context, POAAskBarActivity.class);
                context.startActivity(intent);
                AnimationUtil.setActivityAnimation(context, 0);
                break;
            default:
                break;
        }

    }

    /**
     * A null or empty list hides the bar; otherwise its rows are rebuilt, and a row opens
     * POAAskBarActivity at that question ("faqid").
     */
    public void bindData(List<POAItemEntity> questions) {
        setVisibility(questions == null || questions.isEmpty() ? GONE : VISIBLE);
        // Runs even for an empty list, so old rows never stay behind a hidden bar.
        listLayout.removeAllViews();
        // The null check in the loop condition makes a null list skip the loop instead of failing
        // on size().
        for (int k = 0; questions != null && k < questions.size(); k++) {
            // With a null parent, the row's root layout_* attributes are not applied, and addView
            // gives it default LinearLayout params.
            View item = LayoutInflater.from(context).inflate(R.layout.platform_top_qa_item, null);
            ((TextView) item.findViewById(R.id.platform_qa_item)).setText(questions.get(k).getQuestion());
            // The divider is hidden only on the last row. For 3 questions, rows 0 and 1 show it
            // and row 2 does not.
            item.findViewById(R.id.line).setVisibility(k == questions.size() - 1 ? GONE : VISIBLE);
            final String faqid = String.valueOf(questions.get(k).getFaqid());
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, POAAskBarActivity.class).putExtra("faqid", faqid));
                    AnimationUtil.setActivityAnimation(context, 0);
                }
            });
            listLayout.addView(item);
        }
    }

    /**
     * Takes a string resource id, not literal text.
     */
    public void setTitleName(int titleId) {
        titleText.setText(titleId);
    }
}
