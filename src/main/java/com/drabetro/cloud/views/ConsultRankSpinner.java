/*
 * A CmsSpinner variant that supplies its own layout, fixed text and icon colour resources, and a
 * RankSpinnerPopup for its drop-down list.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;

import com.drabetro.meizhou.R;

public class ConsultRankSpinner extends CmsSpinner {
    public ConsultRankSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConsultRankSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getTextColor() {
        return R.color.color_2589ff;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.consult_rank_spinner;
    }

    @Override
    protected int getTextIconColor() {
        return R.color.color_2589ff;
    }

    /**
     * Builds a new popup on each call from the context and items held by CmsSpinner.
     */
    @Override
    protected SpinnerPopupWindow getCmsSpinnerPopWindow() {
        return new RankSpinnerPopup<>(context, items);
    }
}
