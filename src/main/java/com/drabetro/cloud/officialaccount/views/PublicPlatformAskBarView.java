/*
 * Shows a short list of question rows, each of which opens PlatformAskBarActivity with that
 * question's faqid extra, plus a "more" control that opens the same activity with no extra.
 * setQuestions decides whether the whole bar is shown and rebuilds the rows through showQuestions.
 */
package com.drabetro.cloud.officialaccount.views;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.drabetro.cloud.officialaccount.activity.PlatformAskBarActivity;
import com.drabetro.cloud.officialaccount.entity.PlatformQAEntity;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.AnimationUtil;

import java.util.List;

public class PublicPlatformAskBarView extends LinearLayout implements View.OnClickListener {

    /**
     * Context given at construction, used both to inflate rows and to call startActivity directly.
     */
    private Context context;
    private LinearLayout qaListLayout;
    private TextView titleView;

    public PublicPlatformAskBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PublicPlatformAskBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Both constructors call this; View.inflate with this as root attaches the layout's contents
     * to this LinearLayout, so the ids looked up next are found among its children.
     */
    private void init(Context context) {
        this.context = context;
        inflate(context, R.layout.view_public_platform_ask_bar, this);
        qaListLayout = findViewById(R.id.qa_list_ll);
        titleView = findViewById(R.id.title_name);

        View more = findViewById(R.id.more_qa);
        more.setOnClickListener(this);

    }

    /**
     * A null or empty list hides the whole bar without touching qaListLayout, so rows from an
     * earlier call stay in place but are hidden.
     */
    public void setQuestions(List<PlatformQAEntity> questions) {
        if (questions == null || questions.size() <= 0) {
            this.setVisibility(GONE);
        } else {
            this.setVisibility(VISIBLE);
            showQuestions(questions);
        }
    }

    private void showQuestions(final List<PlatformQAEntity> questions) {
        // Clearing first makes each call replace the rows instead of appending to them.
        qaListLayout.removeAllViews();
        for (int k = 0; k < questions.size(); k++) {
            // Inflated with no parent, so the root layout_ attributes of the item layout are not
            // applied and the container's default params are used on addView.
            View topItem = LayoutInflater.from(context).inflate(R.layout.platform_top_qa_item, null);
            TextView title = topItem.findViewById(R.id.platform_qa_item);
            View line = topItem.findViewById(R.id.line);
            title.setTextColor(ContextCompat.getColor(context, R.color.color_6c6c6c));
            title.setText(questions.get(k).getQuestion());
            // The loop index is captured for the listener. At click time the listener reads
            // questions.get(position) from the same list object passed in here.
            final int position = k;
            topItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PlatformAskBarActivity.class);
                    intent.putExtra("faqid", questions.get(position).getFaqid());
                    context.startActivity(intent);
                    AnimationUtil.setActivityAnimation(context, 0);
                }
            });
            // the divider is hidden under the last item
            line.setVisibility(k == questions.size() - 1 ? View.GONE : View.VISIBLE);
            line.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            qaListLayout.addView(topItem);
        }
    }

    /**
     * resId must be a string resource id; any other int makes setText throw
     * Resources.NotFoundException.
     */
    public void setTitleName(int resId) {
        titleView.setText(resId);
    }


    /**
     * Only the more_qa view is registered with this listener, and row clicks use their own
     * anonymous listeners, so only that id is handled.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.more_qa) {
            Intent intent = new Intent(context, PlatformAskBarActivity.class);
            context.startActivity(intent);
            AnimationUtil.setActivityAnimation(context, 0);
        }

    }
}
