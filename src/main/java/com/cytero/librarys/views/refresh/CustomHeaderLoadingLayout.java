/*
 * Pull-to-refresh header whose state hooks swap between a direction arrow, a progress bar and a
 * hint text. createHeaderView supplies the inflated header, and initViews, called after the super
 * constructor, looks up its children by id, so they are found only if that header is part of this
 * view by then. onReset, onPullToRefresh, onReleaseToRefresh and onRefreshing each set visibility
 * and text, and while hasMoreData is false they all instead hide both the arrow and the progress
 * bar and show the all-loaded message. onPull rotates the arrow by matrix in proportion to the
 * pull, and resetImageRotation clears that rotation on reset and on refresh.
 */
package com.cytero.librarys.views.refresh;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.meizhou.R;

public class CustomHeaderLoadingLayout extends LoadingLayout {
    private ImageView arrowImage;// 下拉箭头
    private TextView hintText; // 下拉字
    private Animation rotateAnimation; // 旋转动画
    private ProgressBar progressBar; // 刷新提示
    private RelativeLayout headerContent;
    private TextView timeText;
    private TextView lastUpdateTimeText;
    /**
     * Starts true; while false, every state hook shows "已加载全部内容" in place of its normal hint.
     */
    private boolean hasMoreData = true;


    @Override
    public void setLastUpdatedLabel(CharSequence label) {
        // The label argument is ignored; both time views are simply hidden.
        lastUpdateTimeText.setVisibility(View.GONE);
        timeText.setVisibility(View.GONE);
    }
    static final Interpolator interpolator = new LinearInterpolator();

    public CustomHeaderLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public CustomHeaderLoadingLayout(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        setBackgroundColor(getResources().getColor(R.color.color_f4f4f4));
        headerContent = (RelativeLayout) findViewById(R.id.pull_to_refresh_header_content);
        arrowImage = (ImageView) findViewById(R.id.pull_to_refresh_header_arrow);
        hintText = (TextView) findViewById(R.id.pull_to_refresh_header_hint_textview);
        timeText = (TextView) findViewById(R.id.pull_to_refresh_header_time);
        lastUpdateTimeText = (TextView) findViewById(R.id.pull_to_refresh_last_update_time_text);
        progressBar = (ProgressBar) findViewById(R.id.pull_to_refresh_header_progressbar);
        arrowImage.setScaleType(ImageView.ScaleType.CENTER);
        // Built as two full turns about the view's centre in 500 ms, linear and repeating without
        // end; fillAfter keeps the final angle.
        rotateAnimation = new RotateAnimation(0, 720, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setInterpolator(interpolator);
        rotateAnimation.setDuration(500);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);

    }

    @Override
    protected View createHeaderView(Context context, AttributeSet attrs) {
        // Inflated with a null parent, so layout parameters are left to whoever adds the view.
        return LayoutInflater.from(context).inflate(R.layout.pull_refresh_refresh_header2, null);
    }


    /**
     * 内容区域高度
     */
    @Override
    public int getContentSize() {
        // Before the header content has been found this falls back to 60 dp, e.g. 180 px at
        // density 3.0; getHeight() is 0 until the view has been laid out.
        if (headerContent != null)
            return headerContent.getHeight();
        return (int) (getResources().getDisplayMetrics().density * 60);
    }

    @Override
    protected void onStateChanged(State curState, State oldState) {
        super.onStateChanged(curState, oldState);
    }

    @Override
    protected void onReset() {
        resetImageRotation();
        arrowImage.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        // Reset and pull show the down arrow; only release-to-refresh switches to the up arrow.
        arrowImage.setImageResource(R.drawable.pull_refresh_pull_arrow_down);
        if (hasMoreData)
            hintText.setText("下拉可以加载");
        else {
            arrowImage.setVisibility(GONE);
            progressBar.setVisibility(GONE);
            hintText.setText("已加载全部内容");
        }
    }

    @Override
    protected void onReleaseToRefresh() {

        arrowImage.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        arrowImage.setImageResource(R.drawable.pull_refresh_pull_arrow_up);
        if (hasMoreData)
            hintText.setText("松开后加载");
        else {
            arrowImage.setVisibility(GONE);
            progressBar.setVisibility(GONE);
            hintText.setText("已加载全部内容");
        }
    }

    @Override
    protected void onPullToRefresh() {

        arrowImage.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        arrowImage.setImageResource(R.drawable.pull_refresh_pull_arrow_down);
        if (hasMoreData)
            hintText.setText("下拉可以加载");
        else {
            arrowImage.setVisibility(GONE);
            progressBar.setVisibility(GONE);
            hintText.setText("已加载全部内容");
        }
    }

    @Override
    protected void onRefreshing() {
        // The rotation is cleared before the arrow is hidden so it starts upright the next time it
        // appears.
        resetImageRotation();
        arrowImage.clearAnimation();
        arrowImage.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        if (hasMoreData)
            hintText.setText("正在载入，请稍候...");
        else {
            arrowImage.setVisibility(GONE);
            progressBar.setVisibility(GONE);
            hintText.setText("已加载全部内容");
        }
    }

    @Override
    public void onPull(float scale) {
        // scale 0.5 gives 90° and scale 1.0 gives 180°, rotated about the drawable's top-left
        // corner rather than its centre.
        float angle = scale * 180f;
        // 旋转箭头
        Matrix matrix = new Matrix();
        matrix.setRotate(angle, 0f, 0f);
        arrowImage.setImageMatrix(matrix);
    }

    //    将箭头恢复
    private void resetImageRotation() {
        Matrix matrix = new Matrix();
        // A zero rotation is the identity, undoing whatever angle onPull last set.
        matrix.setRotate(0, 0, 0);
        arrowImage.setImageMatrix(matrix);
        arrowImage.clearAnimation();
    }

    public void setHasMoreData(boolean hasMoreData) {
        // Takes effect at the next state hook; the text already on screen is not updated.
        this.hasMoreData = hasMoreData;
    }

}
