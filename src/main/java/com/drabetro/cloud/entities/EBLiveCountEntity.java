/*
 * Carries three live counters, for shares, likes and comments, as public ints that the constructor
 * sets and that stay writable afterward.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

public class EBLiveCountEntity implements Serializable {

    public int shareCount;
    public int likeCount;
    public int commentCount;
    private static final long serialVersionUID = 1L;

    public EBLiveCountEntity(int shareCount, int likeCount, int commentCount) {
        this.shareCount = shareCount;
        this.likeCount = likeCount;
        this.commentCount = commentCount;
    }
}
