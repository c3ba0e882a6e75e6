// Stand-in for the video player module's VideoQuality: one stream of a video and its label
// ("standard", "high"...). The content server sends these in TV items, so fastjson fills them too.
package com.zt.player;

import java.io.Serializable;

public class VideoQuality implements Serializable {
    private static final long serialVersionUID = 1L;

    private String url;
    private String title;

    public VideoQuality() {
    }

    public VideoQuality(String url, String title) {
        this.url = url;
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
