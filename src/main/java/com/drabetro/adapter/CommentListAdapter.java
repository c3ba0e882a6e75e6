package com.drabetro.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drabetro.entity.comment.CommentItem;
import com.drabetro.meizhou.R;
import com.drabetro.util.DateUtils;

import java.util.List;

/**
 * The comments of a topic, newest first: who wrote each, when, what, and how often it was
 * supported ("顶"). The list is the screen's own, so the screen changes it and notifies; the
 * topic's comments are all of one topic, so topicId needs no keeping.
 */
public class CommentListAdapter extends BaseAdapter {
    private final Context context;
    private final Activity activity;
    private final List<CommentItem> comments;

    public CommentListAdapter(Context context, Activity activity, List<CommentItem> comments, int topicId) {
        this.context = context;
        this.activity = activity;
        this.comments = comments;
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public CommentItem getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The comment's own ID is used, so IDs stay the same when comments are inserted.
        return comments.get(position).getCommentId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are reused, so every field below is set on each call to avoid text left over from
        // another comment.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.adp_my_comment, parent, false);
        }
        CommentItem item = comments.get(position);
        // A null or empty nickname shows the no_comment_author string instead.
        String name = item.getNickname() == null || item.getNickname().isEmpty()
                ? context.getString(R.string.no_comment_author) : item.getNickname();
        ((TextView) convertView.findViewById(R.id.my_comment_item_name)).setText(
                item.getSupportCount() > 0 ? name + "  顶" + item.getSupportCount() : name);
        ((TextView) convertView.findViewById(R.id.my_comment_item_datetime)).setText(DateUtils.formatTime(item.getCreateTime()));
        ((TextView) convertView.findViewById(R.id.my_comment_item_content)).setText(item.getContent());
        return convertView;
    }
}
