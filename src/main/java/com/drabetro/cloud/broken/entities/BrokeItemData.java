/*
 * Serializable holder for a list of BrokeMedia, with a plain getter and setter that do no copying
 * or checks.
 */
package com.drabetro.cloud.broken.entities;

import java.io.Serializable;
import java.util.List;

public class BrokeItemData implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<BrokeMedia> media;

    public List<BrokeMedia> getMedia() {
        return media;
    }

    public void setMedia(List<BrokeMedia> media) {
        this.media = media;
    }

}
