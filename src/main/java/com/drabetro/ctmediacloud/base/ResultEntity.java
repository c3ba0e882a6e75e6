package com.drabetro.ctmediacloud.base;

import java.io.Serializable;

/**
 * The server's answer envelope: state, and the error text when state is false.
 */
public class ResultEntity implements Serializable {

    /**
     * Fixed id keeps serialized envelopes readable across builds.
     */
    private static final long serialVersionUID = 1L;
    /**
     * False by default, so an answer without state reads as failed.
     */
    private boolean state;
    private String error;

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
}
