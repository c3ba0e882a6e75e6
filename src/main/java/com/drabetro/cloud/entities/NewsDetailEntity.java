/*
 * Detail payload for one news item: the body as text or as a body URL, share data, video and audio
 * addresses, next and prev strings and size values. It has no logic beyond accessors and toString,
 * so each getter returns what was last set, or null, 0 or false by default. With no equals or
 * hashCode override, two instances are equal only when they are the same object.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * 详情内容
 *
 */
public class NewsDetailEntity implements Serializable {
    /**
     * Kept fixed at 1L so Java serialization still reads streams written before fields were added
     * or removed; fields missing from a stream come back with default values.
     */
    private static final long serialVersionUID = 1L;

    public NewsDetailEntity() {
    }

    /**
     * Sets only video and title; every other field keeps its default.
     */
    public NewsDetailEntity(String video, String title) {
        super();
        this.video = video;
        this.title = title;
    }

    /**
     * Public and read directly, with no getter or setter, and left out of toString.
     */
    public int appId;
    // 新闻id
    private String contentid;
    // 话题id
    private long topicid;
    // 评论数
    private int comments;
    // 顶数
    private int digg;
    // 标题
    private String title;
    // 摘要
    private String summary;
    // 详情url
    private String url;
    // 分享url
    private String share_url;
    // wap地址
    private String wapurl;
    // 内容型新闻的content
    private String content;
    // 正文页地址，有时代替 content 加载
    private String content_url;
    // 分享图片
    private String share_image;

    // 发布时间
    private String published;
    // 新闻的版本号
    private String version;
    /**
     * A String here, while NewItem keeps its type as an int, so moving a value between the two
     * needs a conversion.
     */
    private String type;
    // 视频地址
    private String video;
    private int pv;
    // 音频地址
    private String audio;
    // 音频封面
    private String album_thumb;
    // 缩略图
    private String thumb;

    // 分享的来源
    private String sharesiteId;

    /**
     * share is a plain number. share_url and share_image are separate fields, and nothing here
     * derives one from another.
     */
    private int share;
    /**
     * videotitle, videothumb and videourl are stored apart from video and thumb, so setting one
     * group leaves the other as it was. toString prints video and thumb but not this group.
     */
    private String videotitle;
    private String videothumb;
    private String videourl;
    private boolean finished;
    private String next;
    private String prev;

    public String getSharesiteId() {
        return sharesiteId;
    }

    public void setSharesiteId(String sharesiteId) {
        this.sharesiteId = sharesiteId;
    }

    public int getShare() {
        return share;
    }

    public void setShare(int share) {
        this.share = share;
    }

    public boolean isFinished() {
        return finished;
    }

    public String getNext() {
        return next;
    }

    public void setNext(String next) {
        this.next = next;
    }

    public String getPrev() {
        return prev;
    }

    public void setPrev(String prev) {
        this.prev = prev;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public String getVideotitle() {
        return videotitle;
    }

    public String getVideothumb() {
        return videothumb;
    }

    public String getVideourl() {
        return videourl;
    }

    public void setVideotitle(String videotitle) {
        this.videotitle = videotitle;
    }

    public void setVideothumb(String videothumb) {
        this.videothumb = videothumb;
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    private String itemID;

    private String resource_url;

    /**
     * Printed in full by toString, as is content, so that output grows with the body size.
     */
    private String jsonContent;



    public String getItemID() {
        return itemID;
    }

    public void setItemID(String itemID) {
        this.itemID = itemID;
    }

    public String getResource_url() {
        return resource_url;
    }

    public void setResource_url(String resource_url) {
        this.resource_url = resource_url;
    }

    public String getJsonContent() {
        return jsonContent;
    }

    public void setJsonContent(String jsonContent) {
        this.jsonContent = jsonContent;
    }


    public String getStat_url() {
        return stat_url;
    }

    public void setStat_url(String stat_url) {
        this.stat_url = stat_url;
    }

    /**
     * width and height start at 0, so an unset size reads the same as a zero one.
     */
    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    private String stat_url;

    private int width;
    private int height;
    /**
     * @return 新闻id
     */
    public String getContentid() {
        return contentid;
    }

    /**
     * @return 评论数
     */
    public int getComments() {
        return comments;
    }

    /**
     * @return 顶数
     */
    public int getDigg() {
        return digg;
    }

    /**
     * @return 标题
     */
    public String getTitle() {
        return title;
    }

    /**
     * @return 摘要
     */
    public String getSummary() {
        return summary;
    }

    /**
     * @return 详情url
     */
    public String getUrl() {
        return url;
    }

    /**
     * @return wap 地址
     */
    public String getWapurl() {
        return wapurl;
    }


    /**
     * @param contentid 新闻id
     *
     */
    public void setContentid(String contentid) {
        this.contentid = contentid;
    }

    /**
     * @param comments 评论数
     */
    public void setComments(int comments) {
        this.comments = comments;
    }

    /**
     * @param digg 顶数
     */
    public void setDigg(int digg) {
        this.digg = digg;
    }

    /**
     * @param title 标题
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @param summary 摘要
     */
    public void setSummary(String summary) {
        this.summary = summary;
    }

    /**
     * @param url 详情url
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * @return 内容型新闻的content
     */
    public String getContent() {
        return content;
    }

    /**
     * Separate from getContent; nothing here falls back from one to the other, so a caller must
     * check both.
     */
    public String getContent_url() {
        return content_url;
    }

    public void setContent_url(String content_url) {
        this.content_url = content_url;
    }

    /**
     * @param content 内容型新闻的content
     */
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * @param wapurl wap 地址
     */
    public void setWapurl(String wapurl) {
        this.wapurl = wapurl;
    }

    public String getPublished() {
        return published;
    }

    public void setPublished(String published) {
        this.published = published;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setComment_on(boolean comment_on) {
        this.comment_on = comment_on;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public long getTopicid() {
        return topicid;
    }

    public void setTopicid(long topicid) {
        this.topicid = topicid;
    }

    public int getPoster_id() {
        return poster_id;
    }

    public void setPoster_id(int poster_id) {
        this.poster_id = poster_id;
    }

    public String getShare_image() {
        return share_image;
    }

    public void setShare_image(String share_image) {
        this.share_image = share_image;
    }

    public boolean isComment_on() {
        return comment_on;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    /**
     * Neither poster_id nor comment_on appears in toString.
     */
    private int poster_id;

    private boolean comment_on;

    /**
     * Also absent from toString. getFile returns the very object passed to setFile, so changes
     * made through either reference show in both.
     */
    private VideoQualityEntity file;

    public VideoQualityEntity getFile() {
        return file;
    }

    public void setFile(VideoQualityEntity file) {
        this.file = file;
    }

    public int getPv() {
        return pv;
    }

    public String getAudio() {
        return audio;
    }

    public String getAlbum_thumb() {
        return album_thumb;
    }

    public void setPv(int pv) {
        this.pv = pv;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public void setAlbum_thumb(String album_thumb) {
        this.album_thumb = album_thumb;
    }

    /**
     * A separate field from type; nothing in this class relates the two.
     */
    private String infoType;

    public String getInfoType() {
        return infoType;
    }

    public void setInfoType(String infoType) {
        this.infoType = infoType;
    }

    /**
     * Prints most fields in a fixed order but leaves out appId, wapurl, content_url, sharesiteId,
     * videotitle, videothumb, videourl, poster_id, comment_on, file and infoType, so two instances
     * differing only in those print the same text.
     */
    @Override
    public String toString() {
        return "NewsDetailEntity [contentid=" + contentid + ", topicid="
                + topicid + ", comments=" + comments + ", digg=" + digg
                + ", title=" + title + ", summary=" + summary + ", share_url="
                + share_url + ", content=" + content + ", share_image="
                + share_image + ", published=" + published + ", version="
                + version + ", url=" + url + ", type=" + type + ", video="
                + video + ", pv=" + pv + ", audio=" + audio + ", album_thumb="
                + album_thumb + ", thumb=" + thumb + ", share=" + share
                + ", finished=" + finished + ", next=" + next + ", prev="
                + prev + ", itemID=" + itemID + ", resource_url="
                + resource_url + ", jsonContent=" + jsonContent + ", stat_url="
                + stat_url + ", width=" + width + ", height=" + height + "]";
    }


}
