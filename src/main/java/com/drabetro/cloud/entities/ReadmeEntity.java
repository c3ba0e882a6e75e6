/*
 * Holds one page of news content as a mutable bean: a list of news items, a slide set, a link,
 * status and version strings, and a flag saying whether another page follows. Every field starts
 * null or false until a setter fills it, and the getters hand back the stored references, not
 * copies.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

public class ReadmeEntity implements Serializable {
    private String link;
    private List<ReadmeNewsItemEntity> lists;
    /**
     * The boolean is read through isNextpage and written through setNextpage, so bean tools see a
     * property named nextpage.
     */
    private boolean nextpage;
    private SlideNewsEntity slides;
    private String status;
    private String version;

    public ReadmeEntity() {
    }

    public String getLink() {
        return this.link;
    }

    public List<ReadmeNewsItemEntity> getLists() {
        return this.lists;
    }

    public SlideNewsEntity getSlides() {
        return this.slides;
    }

    public String getStatus() {
        return this.status;
    }

    public String getVersion() {
        return this.version;
    }

    public boolean isNextpage() {
        return this.nextpage;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setLists(List<ReadmeNewsItemEntity> lists) {
        this.lists = lists;
    }

    public void setNextpage(boolean nextPage) {
        this.nextpage = nextPage;
    }

    public void setSlides(SlideNewsEntity slides) {
        this.slides = slides;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
