/*
 * Copies one comment from the Changyan SDK's Comment into a serializable value that keeps only the
 * id, text, author nickname, creation time and support count; support count is the only field that
 * can change after construction.
 */
package com.drabetro.entity.comment;

import com.sohu.cyan.android.sdk.entity.Comment;

import java.io.Serializable;

/**
 * 畅言评论列表的一条
 */
public class CommentItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private long commentId;
    private String content;
    private String nickname;
    // 毫秒
    private long createTime;
    private int supportCount;

    public CommentItem(Comment comment) {
        commentId = comment.comment_id;
        content = comment.content;
        // A comment without a passport leaves nickname null instead of failing, so anything
        // showing the name must handle null.
        nickname = comment.passport == null ? null : comment.passport.nickname;
        createTime = comment.create_time;
        supportCount = comment.support_count;
    }

    public long getCommentId() {
        return commentId;
    }

    public String getContent() {
        return content;
    }

    public String getNickname() {
        return nickname;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getSupportCount() {
        return supportCount;
    }

    public void setSupportCount(int supportCount) {
        this.supportCount = supportCount;
    }
}
