/*
 * Shows the next-page footer: a small spinner and a hint text side by side, centred in a row at
 * least 50dp tall. LoadingLayout's constructor calls createHeaderView, which builds the row and
 * stores its parts, so they exist before this constructor's body runs. Each state hook then
 * toggles the spinner and swaps the hint, and only onRefreshing shows the spinner.
 */
package com.cytero.librarys.views.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drabetro.meizhou.R;

/**
 * The footer that loads the next page: a hint, with a spinner while loading. Its content has the
 * id pull_to_load_footer_content, so screens can colour it.
 */
public class FooterLoadingLayout extends LoadingLayout {
    private ProgressBar progressBar;
    private TextView hintView;
    private LinearLayout content;
    private CharSequence noMoreDataText = "没有更多数据了";

    public FooterLoadingLayout(Context context) {
        super(context);
        // State starts as NONE and no hook has run yet, so without this call the hint would stay
        // empty until some setState call.
        onReset();
    }

    @Override
    protected View createHeaderView(Context context, AttributeSet attrs) {
        float density = context.getResources().getDisplayMetrics().density;
        content = new LinearLayout(context);
        content.setId(R.id.pull_to_load_footer_content);
        content.setGravity(Gravity.CENTER);
        // In pixels: at density 2 this is 100, the same fallback that getContentSize uses before
        // layout.
        content.setMinimumHeight((int) (50 * density));
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        content.addView(progressBar);
        hintView = new TextView(context);
        hintView.setPadding((int) (8 * density), 0, 0, 0);
        content.addView(hintView);
        return content;
    }

    @Override
    public int getContentSize() {
        if (content != null && content.getHeight() > 0) {
            return content.getHeight();
        }
        // Before layout the height is 0, so this gives the row's minimum height, e.g. 50 × 1.5 =
        // 75 px at density 1.5.
        return (int) (getResources().getDisplayMetrics().density * 50);
    }

    public TextView getmHintView() {
        return hintView;
    }

    /**
     * Text shown when there is nothing more to load.
     */
    public void setNoMoreDataText(CharSequence text) {
        noMoreDataText = text;
        // In any other state the text is only stored, and it is shown on the next switch to
        // NO_MORE_DATA.
        if (getState() == State.NO_MORE_DATA) {
            hintView.setText(text);
        }
    }

    @Override
    protected void onReset() {
        progressBar.setVisibility(View.GONE);
        hintView.setText("上拉加载更多");
    }

    @Override
    protected void onPullToRefresh() {
        progressBar.setVisibility(View.GONE);
        hintView.setText("上拉加载更多");
    }

    @Override
    protected void onReleaseToRefresh() {
        progressBar.setVisibility(View.GONE);
        hintView.setText("松开后加载");
    }

    @Override
    protected void onRefreshing() {
        progressBar.setVisibility(View.VISIBLE);
        hintView.setText("正在加载...");
    }

    @Override
    protected void onNoMoreData() {
        progressBar.setVisibility(View.GONE);
        hintView.setText(noMoreDataText);
    }
}
