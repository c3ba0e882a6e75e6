/*
 * Restyles the comment list screen that its parent sets up. After the parent's initView has found
 * and styled the back, write, emoji and description views, this subclass changes their icons,
 * colours, sizes and margins, reshapes the bottom input bar, and supplies its own empty-state
 * image. All list loading and click handling stay in the parent.
 */
package com.drabetro.cloud.activities;

import android.graphics.Color;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.comment.StatusBarUtils2;

import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.BgTool;

public class CommentFloorListFiveActivity extends CommentFloorListFourActivity {

    @Override
    protected void initView() {
        // Must run first: it assigns backView, writeView, emojiView and descView, and every line
        // below uses them.
        super.initView();
        StatusBarUtils2.setStatusBarColor(this, Color.WHITE, true);
        // getDimensionPixelSize already returns pixels, so the sizes are applied with
        // COMPLEX_UNIT_PX. A plain setTextSize would treat them as sp and scale them a second
        // time.
        int textSize = getResources().getDimensionPixelSize(R.dimen.DIMEN_20DP);
        int padding = getResources().getDimensionPixelSize(R.dimen.DIMEN_15DP);

        BgTool.setTextColorAndIcon(this, backView, R.string.text_icon_back, R.color.color_222222, true);
        backView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        LinearLayout inputLayout = findView(R.id.comment_floor_inner_layout);
        // The cast assumes the input bar sits in a RelativeLayout. Its height becomes 50dp and its
        // outer margins are zeroed, with 15dp of horizontal padding instead.
        RelativeLayout.LayoutParams inputParams = (RelativeLayout.LayoutParams) inputLayout.getLayoutParams();
        inputParams.height = getResources().getDimensionPixelSize(R.dimen.DIMEN_50DP);
        inputParams.setMargins(0, 0, 0, 0);
        inputLayout.setLayoutParams(inputParams);
        inputLayout.setPadding(padding, 0, padding, 0);
        inputLayout.setBackgroundResource(R.drawable.shape_top_line_dedede);

        LinearLayout.LayoutParams writeParams = (LinearLayout.LayoutParams) writeView.getLayoutParams();
        writeParams.setMargins(0, 0, 0, 0);
        writeView.setLayoutParams(writeParams);
        BgTool.setTextColorAndIcon(this, writeView, R.string.text_icon_five_voice, R.color.color_222222, true);

        LinearLayout.LayoutParams descParams = (LinearLayout.LayoutParams) descView.getLayoutParams();
        descParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.DIMEN_15DP);
        descView.setLayoutParams(descParams);
        descView.setTextColor(getResources().getColor(R.color.color_aaaaaa));
        descView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.DIMEN_12DP));
        // This placeholder stays until a reply result arrives. Then the parent's applyDraft
        // replaces it with the draft or its own placeholder.
        descView.setText(R.string.comment_write_desc);

        BgTool.setTextColorAndIcon(this, emojiView, R.string.text_icon_five_emoji, R.color.color_222222, true);
        emojiView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        LinearLayout.LayoutParams emojiParams = (LinearLayout.LayoutParams) emojiView.getLayoutParams();
        emojiParams.setMargins(0, 0, 0, 0);
        emojiView.setLayoutParams(emojiParams);
    }

    @Override
    protected int getEmptyImageRes() {
        return R.drawable.five_load_sofa;
    }
}
