/*
 * Fetches the first page of up to 20 comments for the "topicid" extra. Each Changyan Comment in
 * the reply is turned into a CommentItem and appended to the list the adapter shares. The adapter
 * is then notified, and the empty view is shown or hidden. An error only shows the empty view.
 */
package com.drabetro.android;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drabetro.adapter.CommentListAdapter;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.entity.comment.CommentItem;
import com.drabetro.meizhou.R;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.http.response.TopicCommentsResp;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * The comments of a content ("topicid", with its "title") from the app's own comment server, for
 * accounts that don't use the Changyan comments.
 */
public class DrabeTroComment extends DrabeTroAbscractActivity {
    // The video module's contents
    private static final int VIDEO_APP_ID = 4;
    /**
     * The screen owns this list and shares it with the adapter; only onNext appends to it, and it
     * notifies the adapter afterwards.
     */
    private final List<CommentItem> comments = new ArrayList<CommentItem>();

    @Override
    protected int getLayoutId() {
        return R.layout.drabetro_comment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.comment_title)).setText(getIntent().getStringExtra("title"));
        // A missing "topicid" extra falls back to 0.
        final CommentListAdapter adapter = new CommentListAdapter(this, this, comments, getIntent().getIntExtra("topicid", 0));
        ((ListView) findViewById(R.id.comment_list)).setAdapter(adapter);
        final View emptyView = findViewById(R.id.comment_empty);
        // Asks for page 1 with 20 per page, sending the topic id as a string, so a missing extra
        // becomes "0".
        CTMediaCloudRequest.getInstance().requestTopicComments(null, String.valueOf(getIntent().getIntExtra("topicid", 0)),
                1, 20, VIDEO_APP_ID, TopicCommentsResp.class, new Subscriber<TopicCommentsResp>() {
                    @Override
                    public void onNext(TopicCommentsResp resp) {
                        // A null comment list counts as no comments: the list stays empty, and the
                        // empty view shows.
                        if (resp.comments != null) {
                            for (Comment comment : resp.comments) {
                                comments.add(new CommentItem(comment));
                            }
                        }
                        adapter.notifyDataSetChanged();
                        // With zero comments the empty view is visible; with one or more it is
                        // hidden.
                        emptyView.setVisibility(comments.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error the list is not cleared; the empty view is shown over whatever
                        // is already there.
                        emptyView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }
}
