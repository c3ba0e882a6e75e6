/*
 * Binds the top bar views of the detail screen, found in the activity's own layout, and sets them
 * up according to a display type. The back, close, comment count and more views all report to one
 * caller listener, which tells them apart by the clicked view. The type chosen at construction
 * also decides whether setCommentCount may change the count's visibility.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.NewItem;
import com.cytero.librarys.utils.BgTool;
import com.zt.player.R;

/**
 * 新闻详情顶部布局
 */
public class NewsDetailTopBar {
    private Activity activity;
    private RelativeLayout topLayout;
    private TextView titleView;
    private TextView commentCountView;
    private TextView backView;
    private TextView closeView;
    private TextView moreView;
    private boolean canComment;
    private NewItem newItem;
    private int type;

    /**
     * Type 1 shows the bar and type 2 hides it. Type 3 shows the bar without the comment count,
     * then hides the whole bar when the item's appid is 4, or else shows the more button with the
     * app name as title. Any other value leaves the layout as inflated. newItem is read only for
     * type 3, where it must be non-null.
     */
    public NewsDetailTopBar(Activity activity, View.OnClickListener listener, int type, NewItem newItem) {
        super();
        this.activity = activity;
        this.type = type;
        this.newItem = newItem;
        // Read once here, so later changes to the comment permission are not seen by
        // setCommentCount.
        canComment = ActivityUtils.isCanComment(activity);
        initViews(listener);
        if (type == 1) {
            setTopLayoutVisibility(View.VISIBLE);
        } else if (type == 2) {
            setTopLayoutVisibility(View.GONE);
        } else if (type == 3) {
            topLayout.setVisibility(View.VISIBLE);
            commentCountView.setVisibility(View.GONE);
            if (newItem.getAppid() == 4) {
                topLayout.setVisibility(View.GONE);
            } else {
                moreView.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(activity.getString(R.string.app_name));
            }
        }
    }

    /**
     * The activity's content view must already contain these ids, because findView searches the
     * activity. A missing id yields null, and the next call on that view then throws.
     */
    private void initViews(View.OnClickListener listener) {
        topLayout = (RelativeLayout) findView(com.drabetro.meizhou.R.id.newsdetail_top_layout);
        titleView = (TextView) findView(com.drabetro.meizhou.R.id.three_newsdetail_centre);
        backView = (TextView) findView(com.drabetro.meizhou.R.id.newsdetail_top_back);
        // Icon strings and colours come from com.zt.player.R; view ids come from
        // com.drabetro.meizhou.R.
        BgTool.setTextBgIcon(activity, backView, com.drabetro.meizhou.R.string.txicon_top_back_48, R.color.color_999999);

        closeView = (TextView) findView(com.drabetro.meizhou.R.id.newsdetail_top_close);
        commentCountView = (TextView) findView(com.drabetro.meizhou.R.id.newsdetail_top_commentnum);
        // INVISIBLE rather than GONE keeps the view's space in the bar until a count arrives.
        commentCountView.setVisibility(View.INVISIBLE);

        backView.setOnClickListener(listener);
        closeView.setOnClickListener(listener);
        commentCountView.setOnClickListener(listener);
        moreView = (TextView) findView(com.drabetro.meizhou.R.id.three_newsdetail_top_more);
        BgTool.setTextBgIcon(activity, moreView, com.drabetro.meizhou.R.string.txicon_three_more, R.color.color_999999);
        moreView.setOnClickListener(listener);
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int id) {
        return (T) activity.findViewById(id);
    }

    /**
     * Visibility changes only for type 1 when commenting is allowed, and a zero count hides the
     * view. The text is updated in every case, so other types keep their visibility but still hold
     * the latest number.
     */
    public void setCommentCount(int commentcount) {
        if (canComment && type == 1) {
            commentCountView.setVisibility(commentcount == 0 ? View.INVISIBLE : View.VISIBLE);
        }
        commentCountView.setText(commentcount + "");
    }

    public void setTopLayoutVisibility(int visibility) {
        topLayout.setVisibility(visibility);
    }

}
