package com.drabetro.cloud.politicalofficialaccount.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.politicalofficialaccount.activity.POAAskBarActivity;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.AnimationUtil;

/**
 * A bar with a title and a "more" link. The link opens POAAskBarActivity with no extras.
 */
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

    protected void initView(Context context) {
        this.context = context;
        LinearLayout.inflate(context, R.layout.view_public_platform_ask_bar, this);
        listLayout = findViewById(R.id.qa_list_ll);
        titleText = findViewById(R.id.title_name);
        findViewById(R.id.more_qa).setOnClickListener(this);
    }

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
     * titleId is a string resource id, not a number to display.
     */
    public void setTitleName(int titleId) {
        titleText.setText(titleId);
    }
}
