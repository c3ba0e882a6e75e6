/*
 * Builds one share-panel entry from a type code, with the constructor resolving the icon and label
 * resource ids from that code. The constants are the eight known codes, and every field stays
 * public and writable after construction.
 */
package com.drabetro.cloud.entities;

import com.drabetro.meizhou.R;

public class ShareModuleEntity {
    public static final int COLLECT = 7;
    public static final int FRIEND_CIRCLE = 2;
    public static final int LINK = 6;
    public static final int POSTER = 8;
    public static final int QQ = 4;
    public static final int QZONE = 5;
    public static final int WECHAT = 1;
    public static final int WEIBO = 3;
    public int drawableId;
    /**
     * The constructor never touches isCollected, so it starts false.
     */
    public boolean isCollected;
    public int textId;
    public int type;

    public ShareModuleEntity(int type) {
        this.type = type;
        // Each known case sets both drawableId and textId and returns; for example, new
        // ShareModuleEntity(WEIBO), type 3, gets five_weibo and the weibo string.
        switch (type) {
            case LINK /*6*/:
                this.drawableId = R.drawable.five_link;
                this.textId = R.string.copy_link;
                return;
            case QQ /*4*/:
                this.drawableId = R.drawable.five_qq;
                this.textId = R.string.qq;
                return;
            case QZONE /*5*/:
                this.drawableId = R.drawable.five_qq_zone;
                this.textId = R.string.qzone;
                return;
            case WEIBO /*3*/:
                this.drawableId = R.drawable.five_weibo;
                this.textId = R.string.weibo;
                return;
            case WECHAT /*1*/:
                this.drawableId = R.drawable.five_wechat;
                this.textId = R.string.wechat;
                return;
            case FRIEND_CIRCLE /*2*/:
                this.drawableId = R.drawable.five_friend_circle;
                this.textId = R.string.friend_circle;
                return;
            case COLLECT /*7*/:
                this.drawableId = R.drawable.shape_share_circle_border;
                this.textId = R.string.collect;
                return;
            case POSTER /*8*/:
                this.drawableId = R.drawable.poster_icon;
                this.textId = R.string.poster_sharing;
                return;
            // An unknown code such as 9 gets the same border drawable as COLLECT but leaves textId
            // at 0, so there is no label resource to look up.
            default:
                this.drawableId = R.drawable.shape_share_circle_border;
                return;
        }
    }
}
