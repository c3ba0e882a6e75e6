/*
 * Builds a video detail from a JSON response and keeps it as a serializable value. The JSON
 * constructor reads the common object and uses fallbacks where fields may be missing. It turns the
 * publish time into epoch seconds through toSeconds. The no-argument constructor leaves every
 * field null or 0.
 */
package com.drabetro.model;

import com.drabetro.exception.DataParseException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import java.io.Serializable;

/**
 * 视频详情；离线时从保存的 JSON 解析
 */
public class ContentDetail implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;
    private String description;
    private String source;
    private String url;
    private String thumbnail;
    private String videoUrl;
    // 发布时间，秒
    private String publishTime;
    private String category;
    private int commentCount;
    // 0 时不能评论
    private int allowComment;
    private int topicId;

    public ContentDetail() {
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getSource() {
        return source;
    }

    public String getUrl() {
        return url;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public String getCategory() {
        return category;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public int getAllowComment() {
        return allowComment;
    }

    public int getTopicId() {
        return topicId;
    }

    /**
     * 从视频详情接口的应答 data 解析（其中 common 是稿件；离线保存的是同一应答）；image 是离线保存的封面，
     * 不为空时代替 thumb。
     */
    public ContentDetail(JSONObject data, String image) throws DataParseException {
        // A null data and a data without a common object both end in DataParseException, so
        // callers have one failure path for unreadable content.
        JSONObject detail = data == null ? null : data.optJSONObject("common");
        if (detail == null) {
            throw new DataParseException();
        }
        title = detail.optString("title");
        description = detail.optString("summary");
        source = detail.optString("source");
        // share_url wins; url is used when share_url is absent, and the result is "" when both are
        // missing.
        url = detail.optString("share_url", detail.optString("url"));
        thumbnail = image != null && image.length() > 0 ? image : detail.optString("thumb");
        videoUrl = detail.optString("video");
        publishTime = toSeconds(detail.optString("published"));
        category = detail.optString("catname");
        commentCount = detail.optInt("comments");
        // A missing comment_on counts as true, so comments are allowed unless the response turns
        // them off; the boolean is stored as 1 or 0.
        allowComment = detail.optBoolean("comment_on", true) ? 1 : 0;
        topicId = detail.optInt("topicid");
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" as seconds; seconds stay; anything else gives "".
     */
    private static String toSeconds(String published) {
        // optString never returns null, so published is at least "". Digits alone are taken as
        // seconds and returned unchanged, for example "1500000000". A "yyyy-MM-dd HH:mm:ss" text
        // is parsed in the default time zone and divided by 1000 to drop milliseconds. "" has no
        // digit and fails to parse, so it gives "".
        if (published.matches("\\d+")) {
            return published;
        }
        try {
            return String.valueOf(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(published).getTime() / 1000);
        } catch (ParseException e) {
            return "";
        }
    }
}
