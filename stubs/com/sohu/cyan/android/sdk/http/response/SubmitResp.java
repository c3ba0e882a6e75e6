// Stand-in for the Changyan comment SDK's SubmitResp: the answer to a sent comment.
package com.sohu.cyan.android.sdk.http.response;

public class SubmitResp {
    public int error_code;
    /** The new comment's id. */
    public long id;
}
