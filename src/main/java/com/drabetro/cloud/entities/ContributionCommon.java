/*
 * Reply to a submission. state is a boolean, false until set; error is a String that may be null;
 * and hasSensitive is an int, so callers compare it with 1 rather than testing it as a boolean.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * 投稿提交的应答；hasSensitive 为 1 时正文含敏感词
 */
public class ContributionCommon implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean state;
    private String error;
    private int hasSensitive;

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public int getHasSensitive() {
        return hasSensitive;
    }

    public void setHasSensitive(int hasSensitive) {
        this.hasSensitive = hasSensitive;
    }
}
