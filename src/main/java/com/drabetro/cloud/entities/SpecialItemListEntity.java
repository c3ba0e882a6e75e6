/*
 * Serializable topic page: header text and links, a float qtime, one Toparea header block and a
 * list of TagListEntity sections, each a tag with its NewItem list. The two nested static classes
 * are independent value holders reached through getToparea and getList; nothing links a Toparea to
 * a tag section.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * 专题：头部区域和各个标签下的新闻
 */
public class SpecialItemListEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A String here, while Toparea.contentid is an int, so comparing the two needs a conversion.
     */
    private String contentid;
    private String title;
    private String desc;
    private String thumb;
    private String link;
    /**
     * Defaults to 0; no values are checked or named in this class.
     */
    private int type;
    /**
     * Float, the same type SlideNewItem uses for its qtime.
     */
    private float qtime;
    /**
     * Null until setToparea runs, so reading its fields needs a null check.
     */
    private Toparea toparea;
    private List<TagListEntity> list;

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

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public float getQtime() {
        return qtime;
    }

    public void setQtime(float qtime) {
        this.qtime = qtime;
    }

    public Toparea getToparea() {
        return toparea;
    }

    public void setToparea(Toparea toparea) {
        this.toparea = toparea;
    }

    public List<TagListEntity> getList() {
        return list;
    }

    public void setList(List<TagListEntity> list) {
        this.list = list;
    }

    /**
     * 头部类型，3 是视频流
     */
    public static class Toparea implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Defaults to 0 if unset; thumb, stream and thumbs are all stored whatever value it holds.
         */
        private int toptype;
        private int contentid;
        private String thumb;
        /**
         * Kept as text with no format check here.
         */
        private String stream;
        private List<NewItem> thumbs;
        /**
         * Set on its own and not kept equal to the size of thumbs, so a caller can report more
         * items than the list holds.
         */
        private int thumbstotal;

        public int getToptype() {
            return toptype;
        }

        public void setToptype(int toptype) {
            this.toptype = toptype;
        }

        public int getContentid() {
            return contentid;
        }

        public void setContentid(int contentid) {
            this.contentid = contentid;
        }

        public String getThumb() {
            return thumb;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }

        public String getStream() {
            return stream;
        }

        public void setStream(String stream) {
            this.stream = stream;
        }

        public List<NewItem> getThumbs() {
            return thumbs;
        }

        public void setThumbs(List<NewItem> thumbs) {
            this.thumbs = thumbs;
        }

        public int getThumbstotal() {
            return thumbstotal;
        }

        public void setThumbstotal(int thumbstotal) {
            this.thumbstotal = thumbstotal;
        }
    }

    /**
     * One tag section: a tag label and the NewItem entries under it.
     */
    public static class TagListEntity implements Serializable {

        private static final long serialVersionUID = 1L;

        private String tag;
        /**
         * Null until setLists runs; the caller's list is kept as given.
         */
        private List<NewItem> lists;

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public List<NewItem> getLists() {
            return lists;
        }

        public void setLists(List<NewItem> lists) {
            this.lists = lists;
        }
    }
}
