/*
 * Holds a WeChat-article or Weibo list response: a content string and a list of MetaData posts.
 * Each MetaData carries one post's author name and icon, time text and body, plus an optional
 * video thumbnail and address. It also has two lists of TwoWeiCommonEntity, one for images and one
 * for linked entries. openContent starts false, so a newly built post counts as collapsed.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * 微信文章或微博列表
 */
public class TwoWeiEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String content;
    /**
     * Null until set; the class never makes an empty list.
     */
    private List<MetaData> list;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<MetaData> getList() {
        return list;
    }

    public void setList(List<MetaData> list) {
        this.list = list;
    }

    public static class MetaData implements Serializable {

        private static final long serialVersionUID = 1L;

        private String msg;
        private String contentid;
        private String name;
        private String icon;
        /**
         * Kept as the text given; nothing here parses it into a date.
         */
        private String time;
        private String content;
        /**
         * wechatid and weiboid are separate plain strings, and either may be null if its setter
         * was never called.
         */
        private String wechatid;
        private String weiboid;
        /**
         * videothumb and videourl stay null unless set.
         */
        private String videothumb;
        private String videourl;
        /**
         * Both images and list hold TwoWeiCommonEntity entries and stay null until set. This list
         * is separate from the outer TwoWeiEntity's list of posts.
         */
        private List<TwoWeiCommonEntity> images;
        private List<TwoWeiCommonEntity> list;
        // 长文是否展开，由列表切换
        private boolean openContent;

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getContentid() {
            return contentid;
        }

        public void setContentid(String contentid) {
            this.contentid = contentid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getWechatid() {
            return wechatid;
        }

        public void setWechatid(String wechatid) {
            this.wechatid = wechatid;
        }

        public String getWeiboid() {
            return weiboid;
        }

        public void setWeiboid(String weiboid) {
            this.weiboid = weiboid;
        }

        public String getVideothumb() {
            return videothumb;
        }

        public void setVideothumb(String videothumb) {
            this.videothumb = videothumb;
        }

        public String getVideourl() {
            return videourl;
        }

        public void setVideourl(String videourl) {
            this.videourl = videourl;
        }

        public List<TwoWeiCommonEntity> getImages() {
            return images;
        }

        public void setImages(List<TwoWeiCommonEntity> images) {
            this.images = images;
        }

        public List<TwoWeiCommonEntity> getList() {
            return list;
        }

        public void setList(List<TwoWeiCommonEntity> list) {
            this.list = list;
        }

        public boolean isOpenContent() {
            return openContent;
        }

        public void setOpenContent(boolean openContent) {
            this.openContent = openContent;
        }
    }
}
