/*
 * Binds the bottom bar and caption area of a picture detail screen whose views already exist in
 * the activity's layout, so the activity's content view must be set before construction. The
 * constructor looks up each view, paints icon-font glyphs in white, and routes back, share,
 * collect, comment and write taps to one shared click listener. Callers then fill the views with
 * bindEntity, showSlideInfo, showComments and setCollected. An entity with any infoType hides the
 * social actions.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.entities.GalleryDeailEntity;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.BgTool;

public class NewsDetailFourModeHolder {

    private Activity activity;

    private TextView backView;

    private TextView indexView;

    private EditText titleEdit;

    private EditText describeEdit;

    private TextView slideIndexView;

    private RelativeLayout bottomLayout;

    private TextView shareView;

    private TextView commentsClickView;

    private TextView commentsView;

    private TextView collectView;

    private RelativeLayout writeLayout;

    private TextView emojiView;

    private TextView writeText;

    public NewsDetailFourModeHolder(Activity activity, int id, View.OnClickListener clickListener) {
        this.activity = activity;
        initViews(activity, id, clickListener);
    }

    /**
     * The emoji and write texts get icons but no listener; taps in that area are handled by
     * writeLayout.
     */
    private void initViews(Activity activity, int id, View.OnClickListener clickListener) {

        titleEdit = (EditText) findView(R.id.four_txtitle);
        describeEdit = (EditText) findView(R.id.four_describe);
        slideIndexView = (TextView) findView(R.id.four_slideindex);
        bottomLayout = (RelativeLayout) findView(R.id.rl_picfourbottom);
        indexView = (TextView) findView(R.id.four_index);

        backView = (TextView) findView(R.id.bottom_fourmode_back);
        shareView = (TextView) findView(R.id.four_mode_share);
        collectView = (TextView) findView(R.id.four_mode_operation_collect);
        commentsClickView = (TextView) findView(R.id.fourmode_comments_click);
        commentsView = (TextView) findView(R.id.fourmode_comments);
        writeLayout = (RelativeLayout) findView(R.id.fourmode_write);
        writeText = (TextView) findView(R.id.four_mode_writes);
        emojiView = (TextView) findView(R.id.four_mode_emoji);

        BgTool.setTextColorAndIcon(activity, backView, R.string.text_icon_back, R.color.color_ffffff, true);
        BgTool.setTextColorAndIcon(activity, shareView, R.string.text_icon_share, R.color.color_ffffff, true);
        BgTool.setTextColorAndIcon(activity, collectView, R.string.text_icon_collect, R.color.color_ffffff, true);
        BgTool.setTextColorAndIcon(activity, commentsClickView, R.string.text_icon_comment, R.color.color_ffffff, true);
        BgTool.setTextColorAndIcon(activity, writeText, R.string.text_icon_comment_microphone, R.color.color_ffffff, true);
        BgTool.setTextColorAndIcon(activity, emojiView, R.string.text_icon_five_emoji, R.color.color_ffffff, true);

        backView.setOnClickListener(clickListener);
        shareView.setOnClickListener(clickListener);
        collectView.setOnClickListener(clickListener);
        commentsClickView.setOnClickListener(clickListener);
        writeLayout.setOnClickListener(clickListener);
    }

    /**
     * Any non-empty infoType hides share, comment, collect and write. INVISIBLE rather than GONE
     * keeps their space, so the remaining views do not shift. A null entity or empty type leaves
     * visibility unchanged, and nothing in this class makes these views visible again.
     */
    private void hideForInfoType(GalleryDeailEntity entity) {
        if (entity == null || TextUtils.isEmpty(entity.getInfoType())) {
            return;
        }
        shareView.setVisibility(View.INVISIBLE);
        commentsClickView.setVisibility(View.INVISIBLE);
        collectView.setVisibility(View.INVISIBLE);
        writeLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Unchecked cast: the caller's target type must match the view class in the layout, or a
     * ClassCastException surfaces at the assignment.
     */
    protected <T extends View> T findView(int id) {
        return (T) activity.findViewById(id);
    }

    /**
     * Swaps between the collected glyph in the highlight color and the plain glyph in white.
     */
    public void setCollected(boolean flag) {
        if (flag) {
            BgTool.setTextColorAndIcon(activity, collectView, R.string.text_icon_collected, R.color.color_fcb600, true);
        } else {
            BgTool.setTextColorAndIcon(activity, collectView, R.string.text_icon_collect, R.color.color_ffffff, true);
        }
    }

    public void showComments(String text) {
        commentsView.setText(text);
        commentsView.setVisibility(View.VISIBLE);
    }

    /**
     * slideIndexView shows the total count and indexView the position; for example, index 2 of 5
     * puts 5 and 2 into them. describe replaces the description set by bindEntity.
     */
    public void showSlideInfo(String describe, int index, int allObjectCount) {
        bottomLayout.setVisibility(View.VISIBLE);
        describeEdit.setText(describe);
        slideIndexView.setText("" + allObjectCount);
        indexView.setText("" + index);
    }

    /**
     * entity must be non-null, since it is read before hideForInfoType's null check.
     */
    public void bindEntity(GalleryDeailEntity entity) {
        bottomLayout.setVisibility(View.VISIBLE);
        titleEdit.setText(entity.getTitle());
        describeEdit.setText(entity.getDescription());
        hideForInfoType(entity);
    }
}
