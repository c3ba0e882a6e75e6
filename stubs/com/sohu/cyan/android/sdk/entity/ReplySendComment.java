// Stand-in for the Changyan comment SDK's ReplySendComment: a comment the signed-in user sent.
package com.sohu.cyan.android.sdk.entity;

public class ReplySendComment {
    public long comment_id;
    public long topic_id;
    public String content;
    public long create_time;
    public String ip_location;
    public Passport passport;
}
