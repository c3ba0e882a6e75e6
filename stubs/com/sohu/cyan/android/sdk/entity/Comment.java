// Stand-in for the Changyan comment SDK's Comment: one comment of a topic. The app's own comment
// server answers in the same shape, so fastjson fills these fields too.
package com.sohu.cyan.android.sdk.entity;

import java.util.ArrayList;

public class Comment {
    public long comment_id;
    public long reply_id;
    public String content;
    public long create_time;
    public int support_count;
    public int oppose_count;
    public int reply_count;
    public int top;
    public String ip;
    public String ip_location;
    public String from;
    public int score;
    public String metadata;
    public Passport passport;
    /** The comment this one replies to, if any. */
    public Comment childComment;
    /** The earlier comments of the reply chain ("floors"). */
    public ArrayList<Comment> comments;
    /** Attached picture URLs. */
    public ArrayList<String> attachments;

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }
}
