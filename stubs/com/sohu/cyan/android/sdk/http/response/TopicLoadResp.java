// Stand-in for the Changyan comment SDK's TopicLoadResp: a topic with its first comments. The app's
// own comment server answers in the same shape, so fastjson fills these fields too.
package com.sohu.cyan.android.sdk.http.response;

import com.sohu.cyan.android.sdk.entity.Comment;

import java.util.ArrayList;

public class TopicLoadResp {
    public long topic_id;
    public int cmt_sum;
    public ArrayList<Comment> comments;
    /** The most liked comments. */
    public ArrayList<Comment> hots;
}
