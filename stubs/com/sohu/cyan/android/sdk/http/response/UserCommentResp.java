// Stand-in for the Changyan comment SDK's UserCommentResp: one page of the user's own comments.
// The app's own comment server answers in the same shape, so fastjson fills these fields too.
package com.sohu.cyan.android.sdk.http.response;

import com.sohu.cyan.android.sdk.entity.ReplySendComment;

import java.util.ArrayList;

public class UserCommentResp {
    public int total_number;
    public ArrayList<ReplySendComment> comments;
}
