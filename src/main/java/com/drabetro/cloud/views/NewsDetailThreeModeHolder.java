/*
 * Drives the overlay of an album-style picture detail screen whose views already exist in the
 * activity's layout. The overlay has back and more buttons at the top, a comment bar, download,
 * like and share actions, and a bottom caption panel. Construction looks up each view, sets
 * icon-font glyphs, routes taps to one click listener, and sizes the bottom panel to a computed
 * minimum height. bindEntity fills the title and the read and like counts. showSlideInfo updates
 * the caption for each picture and restores that height. shrinkBottom reduces the panel but does
 * not take it below that height.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.GalleryDeailEntity;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.BgTool;
import com.cytero.librarys.utils.StringUtils;

/**
 * 类描述: 相册
 */
public class NewsDetailThreeModeHolder {

    private Activity activity;

    private TextView backView;

    private TextView moreView;

    private View writeLayout;

    private View destimeLine;

    private TextView initText;

    private TextView writeText;

    private TextView emojiView;

    private TextView msgView;

    private TextView downloadView;

    private TextView titleView;

    private TextView destimeView;

    private TextView describeView;

    private TextView readNumsView;

    private TextView zanNumsView;

    private TextView zanView;

    private TextView indexView;

    private TextView slideIndexView;

    private RelativeLayout bottomLayout;

    private ImageView copyrightIcon;

    private TextView commentsView;

    /**
     * Minimum height of the bottom panel in pixels, computed in adjustHeight and reapplied by
     * showSlideInfo.
     */
    private int contentHeight;

    private LinearLayout friendsLayout;

    public NewsDetailThreeModeHolder(Activity activity, View.OnClickListener clickListener) {
        this.activity = activity;
        initViews(clickListener);
    }

    /**
     * Reserves two title lines, one time line, four description lines and the friends row. For
     * example, line heights of 40, 30 and 36 with a 60-pixel row give 80 + 30 + 144 + 60 = 314.
     * getHeight reports 0 for a view not yet laid out, so the friends row counts only if it has
     * already been measured.
     */
    private void adjustHeight() {

        int titleHeight = titleView.getLineHeight();
        int destimeHeight = destimeView.getLineHeight();
        int describeHeight = describeView.getLineHeight();
        int friendHeight = friendsLayout.getHeight();
        contentHeight = titleHeight * 2 + destimeHeight + describeHeight * 4 + friendHeight;

        ViewGroup.LayoutParams params = bottomLayout.getLayoutParams();
        params.height = contentHeight;
        bottomLayout.setLayoutParams(params);
    }

    private void initViews(View.OnClickListener clickListener) {

        backView = (TextView) findView(R.id.three_newsdetail_top_back);
        BgTool.setTextBgIcon(activity, backView, R.string.txicon_top_back_48, R.color.color_ffffff);
        backView.setOnClickListener(clickListener);

        moreView = (TextView) findView(R.id.three_newsdetail_top_more);
        BgTool.setTextBgIcon(activity, moreView, R.string.txicon_three_more, R.color.color_ffffff);
        moreView.setOnClickListener(clickListener);

        writeLayout = findView(R.id.newsdetail_bottom_operation_write_layout);
        writeLayout.setOnClickListener(clickListener);

        writeText = (TextView) findView(R.id.detail_mode_write);
        BgTool.setTextColorAndIcon(activity, writeText, R.string.text_icon_comment_microphone, R.color.color_838383, true);

        initText = (TextView) findView(R.id.detail_mode_init);
        initText.setText(R.string.write_comment);

        emojiView = (TextView) findView(R.id.detail_mode_emoji);
        BgTool.setTextColorAndIcon(activity, emojiView, R.string.text_icon_comment_emoji, R.color.color_838383, true);

        // The emoji button shows only when system comments are enabled; otherwise INVISIBLE keeps
        // its slot.
        if (ActivityUtils.isOpenSysComment(activity)) {
            emojiView.setVisibility(View.VISIBLE);
        } else {
            emojiView.setVisibility(View.INVISIBLE);
        }

        commentsView = (TextView) findView(R.id.threemode_comments);
        commentsView.setOnClickListener(clickListener);
        // Hidden until showComments supplies text.
        commentsView.setVisibility(View.INVISIBLE);

        downloadView = (TextView) findView(R.id.tv_imageload);
        downloadView.setOnClickListener(clickListener);

        msgView = (TextView) findView(R.id.three_mode_iv);
        BgTool.setTextBgIcon(activity, msgView, R.string.txicon_three_msg, R.color.color_ffffff);
        msgView.setOnClickListener(clickListener);

        BgTool.setTextBgIcon(activity, downloadView, R.string.txicon_three_dowanload, R.color.color_ffffff);

        writeLayout.setBackgroundDrawable(ActivityUtils.createShape(activity, R.color.color_1f2423, R.color.color_1f2423, 50));

        titleView = (TextView) findView(R.id.three_txtitle);
        destimeView = (TextView) findView(R.id.three_destime);
        destimeView.setVisibility(View.GONE);
        destimeLine = findView(R.id.three_destimeline);
        destimeLine.setVisibility(View.GONE);
        describeView = (TextView) findView(R.id.three_describe);
        readNumsView = (TextView) findView(R.id.three_readnums);
        zanNumsView = (TextView) findView(R.id.three_zannums);
        zanView = (TextView) findView(R.id.three_zan);
        BgTool.setTextBgIcon(activity, zanView, R.string.txicon_zan, R.color.color_454d4b);
        zanView.setOnClickListener(clickListener);
        TextView wxFriendsView = (TextView) findView(R.id.three_wxfriends);
        wxFriendsView.setOnClickListener(clickListener);
        slideIndexView = (TextView) findView(R.id.three_slideindex);
        bottomLayout = (RelativeLayout) findView(R.id.rl_picthreebottom);
        copyrightIcon = (ImageView) findView(R.id.three_iv_yc);
        friendsLayout = (LinearLayout) findView(R.id.ll_friends);
        indexView = (TextView) findView(R.id.three_index);
        // Runs last because it reads the title, time, description and friends views looked up
        // above.
        adjustHeight();
    }

    /**
     * A non-empty infoType hides the write bar while keeping its space, and removes the message
     * and more buttons from the layout. Null or empty leaves them as they are.
     */
    private void updateInfoType(GalleryDeailEntity entity) {
        if (entity == null || StringUtils.isEmpty(entity.getInfoType())) {
            return;
        }
        writeLayout.setVisibility(View.INVISIBLE);
        msgView.setVisibility(View.GONE);
        moreView.setVisibility(View.GONE);
    }

    protected <T extends View> T findView(int id) {
        return (T) activity.findViewById(id);
    }

    public void showComments(String text) {
        commentsView.setText(text);
        commentsView.setVisibility(View.VISIBLE);
    }

    public void showSlideInfo(String describe, int index, int allObjectCount) {
        bottomLayout.setVisibility(View.VISIBLE);

        // Resets the panel to contentHeight, discarding any reduction that shrinkBottom made for
        // the previous picture.
        ViewGroup.LayoutParams params = bottomLayout.getLayoutParams();
        params.height = contentHeight;
        bottomLayout.setLayoutParams(params);

        describeView.setText(describe);
        slideIndexView.setText("" + allObjectCount);
        indexView.setText("" + index);
    }

    public void bindEntity(GalleryDeailEntity entity) {
        updateInfoType(entity);
        bottomLayout.setVisibility(View.VISIBLE);
        titleView.setText(entity.getTitle());
        describeView.setText(entity.getDescription());
        readNumsView.setText(String.format(activity.getString(R.string.read_number), entity.getPv()));
        zanNumsView.setText("" + entity.getDigg());
        if (entity.getEnablecopyright() == 1) {
            copyrightIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Subtracts from the current height, so successive calls add up. The result is applied only if
     * it stays above contentHeight. For example, from 600 a shrink of 200 gives 400, which applies
     * against 314, while a shrink of 400 gives 200 and leaves the height unchanged rather than
     * clamping it.
     */
    public void shrinkBottom(int height) {
        ViewGroup.LayoutParams params = bottomLayout.getLayoutParams();
        int containerHeight = params.height - height;
        if (containerHeight > contentHeight) {
            params.height = containerHeight;
            bottomLayout.setLayoutParams(params);
        }
    }

    public void setBottomTouchListener(View.OnTouchListener touchListener) {
        bottomLayout.setOnTouchListener(touchListener);
    }

    /**
     * Also swaps the like icon to its already-liked glyph; nothing in this class switches it back.
     */
    public void updateZan(int zanCount) {
        zanNumsView.setText("" + zanCount);
        BgTool.setTextBgIcon(activity, zanView, R.string.txicon_zan_had, R.color.color_454d4b);
    }
}
