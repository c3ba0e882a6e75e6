/*
 * Holds one gallery's details: text, counters, share and stat links, the images and the
 * recommended galleries. Two nested types carry the lists: GalleryImages for each picture and
 * CommendsImgs for each recommendation. A GalleryImages entry can itself carry a list of
 * CommendsImgs. GalleryImages is a non-static inner class, so each instance is tied to an
 * enclosing GalleryDeailEntity. CommendsImgs is static and can be built on its own.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * 图集详情
 */
public class GalleryDeailEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A String here but an int inside CommendsImgs, so matching a recommendation to a gallery
     * needs a conversion.
     */
    private String contentid;
    private String title;
    private String summary;
    private String description;
    /**
     * digg and pv are counters that read 0 when the source leaves them out.
     */
    private int digg;
    private int pv;
    private int enablecopyright;
    private String infoType;
    private String share_url;
    private String share_image;
    private String stat_url;
    /**
     * Null until set; check before iterating.
     */
    private List<GalleryImages> images;
    /**
     * Recommendations at gallery level, kept apart from any list carried by a single GalleryImages
     * entry.
     */
    private List<CommendsImgs> commends;

    public String getContentid() {
        return contentid;
    }

    public void setContentid(String contentid) {
        this.contentid = contentid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getDigg() {
        return digg;
    }

    public void setDigg(int digg) {
        this.digg = digg;
    }

    public int getPv() {
        return pv;
    }

    public void setPv(int pv) {
        this.pv = pv;
    }

    public int getEnablecopyright() {
        return enablecopyright;
    }

    public void setEnablecopyright(int enablecopyright) {
        this.enablecopyright = enablecopyright;
    }

    public String getInfoType() {
        return infoType;
    }

    public void setInfoType(String infoType) {
        this.infoType = infoType;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getShare_image() {
        return share_image;
    }

    public void setShare_image(String share_image) {
        this.share_image = share_image;
    }

    public String getStat_url() {
        return stat_url;
    }

    public void setStat_url(String stat_url) {
        this.stat_url = stat_url;
    }

    public List<GalleryImages> getImages() {
        return images;
    }

    public void setImages(List<GalleryImages> images) {
        this.images = images;
    }

    public List<CommendsImgs> getCommends() {
        return commends;
    }

    public void setCommends(List<CommendsImgs> commends) {
        this.commends = commends;
    }

    /**
     * 图集里的一张图；最后一项可以只带推荐图集。
     */
    public class GalleryImages implements Serializable {

        private static final long serialVersionUID = 1L;

        private String image;
        private String note;
        /**
         * Null unless set. Code that draws one picture per entry should check image too, because
         * an entry may carry only this list.
         */
        private List<CommendsImgs> commendsImgs;

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getNote() {
            return note;
        }

        public void setNote(String note) {
            this.note = note;
        }

        public List<CommendsImgs> getCommendsImgs() {
            return commendsImgs;
        }

        public void setCommendsImgs(List<CommendsImgs> commendsImgs) {
            this.commendsImgs = commendsImgs;
        }
    }

    /**
     * 推荐的其他图集。
     */
    public static class CommendsImgs implements Serializable {

        /**
         * Each nested class has its own serialVersionUID because Java serialization versions every
         * class separately.
         */
        private static final long serialVersionUID = 1L;

        private int contentid;
        private String title;
        private String thumb;

        public int getContentid() {
            return contentid;
        }

        public void setContentid(int contentid) {
            this.contentid = contentid;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getThumb() {
            return thumb;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }
    }
}
