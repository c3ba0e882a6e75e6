package com.drabetro.entity.comment;

import java.io.Serializable;

/**
 * 畅言评论列表的一条
 */
public class CommentItem implements Serializable {

    private static final long serialVersionUID = 1L;

}
