/*
 * Shows a comment thread as nested floors. bindComments puts the first comment of the list into
 * this view, drops it from the list, and hands the rest to a child CommentFloorItemFourView inside
 * the inflated item layout, so each nesting level shows one comment. When the whole thread is
 * longer than minFloorCount and not expanded, only the first comment and the last three are kept,
 * and one level shows a "show all" bar instead of a comment. bindComments saves the activity, ids,
 * title, like states and popup, and the click and touch handlers read them later, so bindComments
 * must run before any tap is handled.
 */
package com.drabetro.cloud.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.activities.CommentFloorListFourActivity;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.EmojiUtils;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.BgTool;
import com.cytero.librarys.utils.ToastUtils;
import com.sohu.cyan.android.sdk.entity.Comment;

import app.comment.CommentHelper;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("NewApi")
public class CommentFloorItemFourView extends LinearLayout implements View.OnClickListener,
        View.OnTouchListener {
    /**
     * Shared by all instances; initView raises it back to 5 whenever it is lower.
     */
    private static int minFloorCount = 5;
    private Activity activity;
    private CommentFloorItemFourView replyView;
    private LinearLayout replayLayout;
    private CommentOperationPopup callback;
    private TextView showAllIconView, titleView, sizeView, contentView;
    private LinearLayout showAllLayout, replyCommentLayout;
    private RelativeLayout titleLayout;
    private Comment comment;
    private float touchDownY;

    /**
     * Defaults to a no-op. addItemView passes the current listener down to the nested child at
     * bind time, so the "show all" bar at any depth calls whatever listener the outer view held
     * before binding.
     */
    private OnShowAllListener showAllListener = new OnShowAllListener() {
        @Override
        public void onShowAll() {

        }
    };
    private long contentId;
    private String module;
    private int appId;
    private String title;
    private HashMap<Long, Boolean> likeStates;

    public CommentFloorItemFourView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private <T extends View> T findView(View parent, int id) {
        return (T) parent.findViewById(id);
    }

    /**
     * Called from both constructors; makes this view a vertical full-width container that consumes
     * its own touches through onTouch.
     */
    private void initView() {
        if (minFloorCount < 5) {
            minFloorCount = 5;
        }
        setOnTouchListener(this);
        setOrientation(LinearLayout.VERTICAL);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);
        setBackgroundDrawable(getResources().getDrawable(
                R.drawable.shape_comment_floor_e8e8e8));
    }

    /**
     * Inflates a fresh item layout on every bind and re-reads all child view fields from it. It
     * must run after activity is set, because the drop-down icon colouring uses activity.
     */
    private void addItemView() {
        View itemView = LayoutInflater.from(getContext()).inflate(
                R.layout.view_comment_floor_item_four, null);
        LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        itemView.setLayoutParams(param);
        replayLayout = findView(itemView, R.id.replay_layout);
        replayLayout.setOnClickListener(this);
        replyView = findView(itemView, R.id.view_comment_floor_item_reply);
        replyView.setOnShowAllListener(showAllListener);
        titleView = findView(itemView, R.id.view_comment_floor_item_title);
        sizeView = findView(itemView, R.id.view_comment_floor_item_size);
        contentView = findView(itemView, R.id.view_comment_floor_item_content);
        showAllIconView = findView(itemView, R.id.show_all_hide_comments_tv_icon);
        BgTool.setTextColorAndIcon(activity, showAllIconView, R.string.text_icon_comment_drop_down, R.color.color_4A90E2, true);
        showAllLayout = findView(itemView, R.id.ll_show_all_hide_comments);
        replyCommentLayout = findView(itemView, R.id.ll_reply_comment_floor_item);
        titleLayout = findView(itemView, R.id.rl_title_comment_floor_item);
        showAllLayout.setOnClickListener(this);
        addView(itemView);
    }

    /**
     * 把评论的列表显示到界面上
     */
    public void bindComments(Activity activity, ArrayList<Comment> comments, int allCommentSize,
                             boolean isShowAll, CommentOperationPopup popup, long contentId, String module, int appId, String title, HashMap<Long, Boolean> likeStates) {
        this.activity = activity;
        this.callback = popup;
        this.contentId = contentId;
        this.module = module;
        this.appId = appId;
        this.title = title;
        this.likeStates = likeStates;
        // Clearing first keeps a rebind from stacking a second item layout on top of the old one.
        removeAllViews();
        // An empty or null list hides the whole floor, and the nested chain ends here.
        if (comments == null || comments.size() == 0) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        addItemView();
        comment = comments.get(0);
        titleView.setText(comments.get(0).passport.nickname);
        // The floor label counts the comments still in the list at this level, so each deeper
        // level shows a smaller number.
        sizeView.setText(String.format(activity.getString(R.string.floor_num), comments.size()));
        contentView.setText(EmojiUtils.unicodeToEmojiString(comment.content));

        // This collapsed case is reached by the level that receives the trimmed three-comment
        // list. Example with allCommentSize 8 and isShowAll false: the top level gets 8 comments,
        // shows comment 0 and keeps comments 5, 6 and 7. Its child gets those three, hides its own
        // title, reply and content, shows the bar and drops comment 5. The next two levels show
        // comments 6 and 7.
        if (!isShowAll && allCommentSize > minFloorCount && comments.size() == 3) {
            titleLayout.setVisibility(GONE);
            replayLayout.setVisibility(GONE);
            contentView.setVisibility(GONE);
            showAllLayout.setVisibility(VISIBLE);
            // The list passed in is changed in place here and below, so the caller's list loses
            // entries as the floors are built.
            comments.remove(0);
        } else {
            replyCommentLayout.setVisibility(VISIBLE);
            replayLayout.setVisibility(VISIBLE);
            showAllLayout.setVisibility(GONE);
            // Only the outermost level meets this, because its list still holds the whole thread.
            // Its first comment is already shown above, and the first of the three kept comments
            // is hidden behind the bar one level down.
            if (!isShowAll && allCommentSize > minFloorCount && comments.size() == allCommentSize) {
                ArrayList<Comment> list = new ArrayList<>();
                list.add(comments.get(comments.size() - 3));
                list.add(comments.get(comments.size() - 2));
                list.add(comments.get(comments.size() - 1));
                comments.clear();
                comments.addAll(list);
            } else {
                // Drops the comment this level just displayed, so the child starts with the next
                // one.
                comments.remove(0);
            }
        }

        // Recursion stops once a level has nothing left to pass on; for example, an expanded
        // two-comment list yields two levels.
        if (comments.size() > 0) {
            replyView.setVisibility(VISIBLE);
            replyView.bindComments(activity, comments, allCommentSize, isShowAll, popup, contentId, module, appId, title, likeStates);
        } else {
            replyView.setVisibility(GONE);
        }
    }

    /**
     * The reply row opens the reply screen for the comment shown at this level; the bar triggers
     * the show-all listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.replay_layout:
                CommentHelper.openReplyActivity(activity, contentId, module, appId, title, comment);
                break;
            case R.id.ll_show_all_hide_comments:
                showAllListener.onShowAll();
                break;
        }
    }

    /**
     * Every event is consumed. An up event within 5 raw pixels vertically of its down event counts
     * as a tap, so vertical drags open nothing.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                if (Math.abs(event.getRawY() - touchDownY) < 5) {
                    // With no popup, or when ActivityUtils.isOpenSysComment is true, CommentHelper
                    // shows the options. After a delete, the host reloads its first page if it is
                    // the floor list screen.
                    if (null == callback || ActivityUtils.isOpenSysComment(activity)) {
                        CommentHelper.showCommentOptions(activity, contentId, module, appId, title, comment, likeStates, new CommentHelper.CommentDeleteListener() {
                            @Override
                            public void onCommentDeleted() {
                                ToastUtils.show(activity, activity.getString(R.string.delete_success));
                                if (activity instanceof CommentFloorListFourActivity) {
                                    ((CommentFloorListFourActivity) activity).loadFirstPage();
                                }
                            }
                        });
                    } else {
                        // Otherwise the popup toggles: a tap while it is open only closes it, and
                        // a tap while it is closed shows it, passing the raw Y of the down event.
                        if (callback.isShowing()) {
                            callback.dismiss();
                        } else {
                            callback.showAbove(v, (int) touchDownY, comment);
                        }
                    }
                }
                break;
        }
        return true;
    }

    /**
     * 楼层查看全部的回调接口
     */
    public interface OnShowAllListener {
        public void onShowAll();
    }

    /**
     * Must be set before bindComments for nested levels to receive it, since addItemView copies
     * the field at bind time.
     */
    public void setOnShowAllListener(OnShowAllListener listener) {
        this.showAllListener = listener;
    }

    public CommentFloorItemFourView(Context context, AttributeSet attrs,
                                    int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }
}
