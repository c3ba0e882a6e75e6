/*
 * Base for individuation news blocks. The constructor inflates the subclass's layout and finds the
 * shared title row, theme-coloured line and bottom divider. bind shows or hides those parts from
 * the entity, then renderEntity lets the subclass draw the rest. Subclasses can report item taps
 * through itemClickListener.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.IndividuationListEntity;
import com.drabetro.meizhou.R;

public abstract class BaseIndividuationNewsView extends LinearLayout {
    protected Context context;
    protected OnNewsItemClickListener itemClickListener;
    private TextView titleText;
    private View lineView;
    private View bottomLine;
    private View titleLayout;

    public BaseIndividuationNewsView(Context context) {
        super(context);
        initView(context);
    }

    public BaseIndividuationNewsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BaseIndividuationNewsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
    /**
     * A null entity hides the whole view and skips renderEntity. The bottom divider is hidden for
     * the last item and shown otherwise, but hideGapLine overrides both with INVISIBLE, which
     * keeps its space; an empty title hides the whole title row.
     */
    public void bind(IndividuationListEntity entity, boolean islast) {
        if (entity == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        if (islast){
            bottomLine.setVisibility(View.GONE);
        }else {
            bottomLine.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(entity.getTitle())) {
            titleLayout.setVisibility(GONE);
        } else {
            titleLayout.setVisibility(View.VISIBLE);
            titleText.setText(entity.getTitle());
        }
        //控制底部间隔线的显示
        if(entity.isHideGapLine()){
            bottomLine.setVisibility(View.INVISIBLE);
        }
        renderEntity(entity);
    }
    protected abstract void renderEntity(IndividuationListEntity entity);

    /**
     * Called from initView during the base constructor, before subclass field initialisers run, so
     * it must not rely on the subclass's instance fields.
     */
    protected abstract int getLayoutId();

    /**
     * The layout must contain title_layout, individuation_news_view_line,
     * individuation_news_view_tv_name and bottom_line, because they are used without null checks.
     */
    protected void initView(Context context) {
        this.context = context;
        inflate(context, getLayoutId(), this);
        titleLayout = findViewById(R.id.title_layout);
        lineView = findViewById(R.id.individuation_news_view_line);
        titleText = findViewById(R.id.individuation_news_view_tv_name);
        bottomLine = findViewById(R.id.bottom_line);
        lineView.setBackgroundColor(ActivityUtils.getThemeColor(context));
    }
    public void setOnNewsItemClickListener(OnNewsItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnNewsItemClickListener {
        void onItemClick(View view, int position);
    }

}
