// Stand-in for the Changyan comment SDK's Passport: who wrote a comment.
package com.sohu.cyan.android.sdk.entity;

public class Passport {
    public long user_id;
    public String nickname;
    public String img_url;
}
