package com.drabetro.model;

import com.drabetro.exception.DataParseException;
import org.json.JSONObject;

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
     * 从详情接口的 data 解析；image 是离线保存的封面，不为空时代替 thumbnail。
     */
    public ContentDetail(JSONObject data, String image) throws DataParseException {
        if (data == null) {
            throw new DataParseException();
        }
        title = data.optString("title");
        description = data.optString("description");
        source = data.optString("source");
        url = data.optString("url");
        thumbnail = image != null && image.length() > 0 ? image : data.optString("thumbnail");
        videoUrl = data.optString("videoUrl");
        publishTime = data.optString("publishTime");
        category = data.optString("category");
        commentCount = data.optInt("commentCount");
        allowComment = data.optInt("allowComment", 1);
        topicId = data.optInt("topicId");
    }
}
