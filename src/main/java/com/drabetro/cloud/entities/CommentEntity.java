/*
 * Extends the SDK Comment type with one public isShowAll flag, false by default.
 */
package com.drabetro.cloud.entities;

import com.sohu.cyan.android.sdk.entity.Comment;

public class CommentEntity extends Comment {

    public boolean isShowAll;
}
