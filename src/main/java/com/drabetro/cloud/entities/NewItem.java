/*
 * News list entry, annotated for the db.orm layer with the table name news, that carries feed
 * fields together with view state such as isExplosured and isReaded. Most members are plain
 * accessors. The logic sits in a few places: getContentid falls back to the numeric id, getThumbs
 * and getImages each rebuild their form of the picture list from the other when theirs is empty,
 * equals and hashCode work over a fixed set of fields, and setPageSource replaces an empty source.
 * images and thumbs are two forms of one list joined by '$', and nothing keeps them in step once
 * both are set.
 */
package com.drabetro.cloud.entities;

import db.orm.annotation.Table;

import android.text.TextUtils;

import com.drabetro.ctmediacloud.base.BaseViewDataEntity;
import com.cytero.librarys.utils.StringUtils;
import com.netease.youliao.newsfeeds.model.NNFNewsInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻实体类
 */
@Table("news")
public class NewItem extends BaseViewDataEntity {

    private static final long serialVersionUID = 1L;
    // 模块的id
    private int menuid;

    private int account_type;

    // 访问量
    private int pv;
    /**
     * This field, position, path, from and highlightWord are transient, so Java serialization
     * skips them and a copy read back holds null or 0 there.
     */
    public transient String original_id;
    public String suspensiontype;// 悬浮框的类型
    private int rootMenuId;
    private int id;
    private String contentid; // 新闻ID
    private int appid; // 应用ID
    /**
     * Only the no-argument and two-argument constructors keep this default; the full constructor
     * overwrites it with whatever it is given, null included.
     */
    private String siteid = "10001";// 站点id
    private int ontop; // 置顶标记
    private int comments; // 评论数
    private String title; // 标题
    private String summary; // 摘要
    private String url; // 详情H5
    private String commonid;// 评论的id
    private String wapurl;
    private String video; // 视频
    private String audio_url; // 音频
    private String thumb; // 缩略图
    private String images; // 缩略图组，用'$'分隔
    private String source; // 来源
    private String published; // 发布时间
    private int type;
    private int newsid;
    private String live_starttime;// 直播开始播放时间
    /**
     * live_is_start and vote_status start at -1, thumb_ratio at 1 and has_ident at true. No
     * constructor changes them, so their getters return these values until a setter runs.
     */
    private int live_is_start = -1;
    private int vote_status = -1;
    private int live_stat;// 直播状态
    private int thumb_ratio = 1;
    private boolean has_ident = true;
    // 缩图列表
    private List<String> thumbs;
    private int thumbs_view_count;
    private String timepoint;
    // 是否显示已读按钮
    private boolean show_read_label;
    // 是否有推荐标签
    private boolean is_hot_content;
    private String palytime;
    public transient int position;
    public transient String path;
    public String savedFileName;
    private String created;
    // 是否订阅
    private int is_subscribed;
    // 是否认证
    private int is_verify;
    // 文章topic的id
    private int poster_id;

    // 是否已经曝光过
    private boolean isExplosured;

    public transient String from;
    public transient String highlightWord; // 关键字高亮展示
    private int row_area;
    // 是否已读
    private int isReaded;
    private long explosureTime;
    // 网易有料的文章，不为空时详情页按有料文章打开
    private NNFNewsInfo nnfNewsInfo;

    public NewItem() {
    }

    /**
     * Stores each argument as given, nulls included. images and thumbs are kept apart, so passing
     * both can leave them describing different pictures, and the getters rebuild one from the
     * other only when it is empty.
     */
    public NewItem(String contentid, String title, String summary, String thumb, int appid, int comments, int menuId, String images, String url, String palytime, List<String> thumbs, String siteid) {
        super();
        this.contentid = contentid;
        this.title = title;
        this.summary = summary;
        this.thumb = thumb;
        this.appid = appid;
        this.comments = comments;
        this.menuid = menuId;
        this.images = images;
        this.url = url;
        this.palytime = palytime;
        this.thumbs = thumbs;
        this.siteid = siteid;
    }

    /**
     * Sets only the content id and app id; every other field keeps its declared default.
     */
    public NewItem(String contentid, int appid) {
        super();
        this.contentid = contentid;
        this.appid = appid;
    }

    public int getAppid() {
        return appid;
    }

    public int getOntop() {
        return ontop;
    }

    public int getComments() {
        return comments;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getUrl() {
        return url;
    }

    public String getVideo() {
        return video;
    }

    public String getThumb() {
        return thumb;
    }

    public String getContentid() {
        // Falls back to id as decimal text when contentid is null or empty and id is non-zero:
        // contentid null with id 123 returns "123". With id 0 the raw null or empty contentid
        // comes back.
        if (TextUtils.isEmpty(contentid) && id != 0) {
            return id + "";
        }
        return contentid;
    }

    public String getSiteid() {
        return siteid;
    }

    public int getMenuId() {
        return menuid;
    }

    public String getSource() {
        return source;
    }

    public String getPublished() {
        return published;
    }

    public int getType() {
        return type;
    }

    public void setAppid(int appid) {
        this.appid = appid;
    }

    public void setOntop(int ontop) {
        this.ontop = ontop;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }


    public void setContentid(String contentid) {
        this.contentid = contentid;
    }


    public void setSiteid(String siteId) {
        this.siteid = siteId;
    }

    public void setMenuId(int menuId) {
        this.menuid = menuId;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setPublished(String published) {
        this.published = published;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTimepoint() {
        return timepoint;
    }

    public void setTimepoint(String timepoint) {
        this.timepoint = timepoint;
    }

    public boolean isShow_read_label() {
        return show_read_label;
    }

    public void setShow_read_label(boolean show_read_label) {
        this.show_read_label = show_read_label;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public boolean is_hot_content() {
        return is_hot_content;
    }

    public void setIs_hot_content(boolean is_hot_content) {
        this.is_hot_content = is_hot_content;
    }

    public int getRow_area() {
        return row_area;
    }

    public void setRow_area(int row_area) {
        this.row_area = row_area;
    }

    public int getIsReaded() {
        return isReaded;
    }

    public void setIsReaded(int isReaded) {
        this.isReaded = isReaded;
    }

    public long getExplosureTime() {
        return explosureTime;
    }

    public void setExplosureTime(long explosureTime) {
        this.explosureTime = explosureTime;
    }

    public boolean isExplosured() {
        return isExplosured;
    }

    public void setExplosured(boolean isExplosured) {
        this.isExplosured = isExplosured;
    }

    public int getPoster_id() {
        return poster_id;
    }

    public void setPoster_id(int poster_id) {
        this.poster_id = poster_id;
    }


    public boolean isHas_ident() {
        return has_ident;
    }

    public void setHas_ident(boolean has_ident) {
        this.has_ident = has_ident;
    }

    /**
     * Leaves thumbs alone, so getThumbs keeps returning an existing non-empty thumbs list even
     * after images changes.
     */
    public void setImages(String images) {
        this.images = images;
    }

    /**
     * Leaves images alone, so getImages keeps returning a non-empty images string even after
     * thumbs changes.
     */
    public void setThumbs(List<String> thumbs) {
        this.thumbs = thumbs;
    }

    /**
     * Equal only when content id, url, title, appid, poster_id, siteid, type and row_area all
     * match; keep this set in step with hashCode. The argument side goes through getters, so its
     * id fallback and subclass overrides apply, while this side reads raw fields. url and siteid
     * treat two nulls as equal, but a null title on the argument never matches another item.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof NewItem)) {
            return false;
        } else {
            NewItem item = (NewItem) object;
            // Another item with no content id, even after the id fallback, is never equal.
            if (item == null || item.getContentid() == null) {
                return false;
            }
            // The content id on this side is the raw field, so an item whose contentid field is
            // null equals only itself, even when its id would give a matching fallback.
            return item.getContentid().equals(contentid)
                    && ((item.getUrl() == null && url == null) || (item.getUrl() != null && item.getUrl().equals(url)))
                    && (item.getTitle() != null && item.getTitle().equals(this.title))
                    && (item.getAppid() == this.appid)
                    && (item.getPoster_id() == this.poster_id)
                    && ((item.getSiteid() == null && siteid == null) || (item.getSiteid() != null && item.getSiteid().equals(siteid)))
                    && (item.getType() == this.type)
                    && (item.getRow_area() == this.row_area);

        }
    }

    @Override
    public int hashCode() {
        // Joins the same eight fields as equals into one string and hashes that. Because the first
        // operand is a String, every + is a concatenation and nulls appear as the text null:
        // contentid "5", appid 1, siteid "10001", title "T", url null and zeros give
        // "5110001Tnull000".
        return (contentid + appid + siteid + title + url + type + poster_id + row_area).hashCode();
    }

    /**
     * 将以"$"分隔的images拆分为thumbs列表
     */
    public void imagesToThumbs() {
        // A null or empty images leaves thumbs as it was; otherwise a fresh list replaces it,
        // dropping any earlier entries.
        if (!TextUtils.isEmpty(images)) {
            thumbs = new ArrayList<String>();
            // split takes a regular expression, hence the escaped '$'. "a.jpg$b.jpg" gives [a.jpg,
            // b.jpg]; trailing empty pieces are dropped, so "a$" gives [a], but "$a" keeps a
            // leading empty entry.
            String[] arrays = images.split("\\$");
            for (int i = 0; i < arrays.length; i++) {
                thumbs.add(arrays[i]);
            }
        }
    }

    /**
     * 将thumbs列表以"$"拼接为images
     */
    public void thumbsToImages() {
        // A null or empty list does nothing, so images keeps its previous value.
        if (thumbs != null && thumbs.size() > 0) {
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < thumbs.size(); i++) {
                buffer.append(thumbs.get(i));
                // The separator goes only between items, so [a, b, c] becomes "a$b$c" with no
                // trailing '$'; a null element is written as the text null.
                if (i != (thumbs.size() - 1)) {
                    buffer.append("$");
                }
            }
            images = buffer.toString();
        }
    }

    public int getLive_stat() {
        return live_stat;
    }

    public void setLive_stat(int live_stat) {
        this.live_stat = live_stat;
    }

    public List<String> getThumbs() {
        // Rebuilds from images only when thumbs is null or empty. If images is empty too, thumbs
        // is returned as it stands, possibly null.
        if (thumbs == null || thumbs.size() == 0) {
            imagesToThumbs();
        }
        return thumbs;
    }

    public String getImages() {
        // Rebuilds from thumbs only when images is null or empty; with no thumbs either, images is
        // returned unchanged, possibly null.
        if (TextUtils.isEmpty(images)) {
            thumbsToImages();
        }
        return images;
    }

    public int getNewsid() {
        return newsid;
    }

    public void setNewsid(int newsid) {
        this.newsid = newsid;
    }

    public String getLive_starttime() {
        return live_starttime;
    }

    public void setLive_starttime(String live_starttime) {
        this.live_starttime = live_starttime;
    }

    public int getLive_is_start() {
        return live_is_start;
    }

    public void setLive_is_start(int live_is_start) {
        this.live_is_start = live_is_start;
    }

    public String getPalytime() {
        return palytime;
    }

    public void setPalytime(String palytime) {
        this.palytime = palytime;
    }

    public int getThumb_ratio() {
        return thumb_ratio;
    }

    public void setThumb_ratio(int thumb_ratio) {
        this.thumb_ratio = thumb_ratio;
    }

    public NNFNewsInfo getNnfNewsInfo() {
        return nnfNewsInfo;
    }

    public void setNnfNewsInfo(NNFNewsInfo nnfNewsInfo) {
        this.nnfNewsInfo = nnfNewsInfo;
    }

    public int getRootMenuId() {
        return rootMenuId;
    }

    public void setRootMenuId(int rootMenuId) {
        this.rootMenuId = rootMenuId;
    }

    public int getThumbs_view_count() {
        return thumbs_view_count;
    }

    public void setThumbs_view_count(int thumbs_view_count) {
        this.thumbs_view_count = thumbs_view_count;
    }

    public String getWapurl() {
        return wapurl;
    }

    public void setWapurl(String wapurl) {
        this.wapurl = wapurl;
    }

    public int getVote_status() {
        return vote_status;
    }

    public void setVote_status(int vote_status) {
        this.vote_status = vote_status;
    }

    public int getAccount_type() {
        return account_type;
    }

    public void setAccount_type(int account_type) {
        this.account_type = account_type;
    }

    public int is_subscribed() {
        return is_subscribed;
    }

    public void setIs_subscribed(int is_subscribed) {
        this.is_subscribed = is_subscribed;
    }

    public int is_verify() {
        return is_verify;
    }

    public void setIs_verify(int is_verify) {
        this.is_verify = is_verify;
    }

    public String getCommonid() {
        return commonid;
    }

    public void setCommonid(String commonid) {
        this.commonid = commonid;
    }

    public int getPv() {
        return pv;
    }

    public void setPv(int pv) {
        this.pv = pv;
    }

    public String getAudio_url() {
        return audio_url;
    }

    public void setAudio_url(String audio_url) {
        this.audio_url = audio_url;
    }

    public String getSuspensiontype() {
        return suspensiontype;
    }

    public void setSuspensiontype(String suspensiontype) {
        this.suspensiontype = suspensiontype;
    }

    @Override
    public void setPageSource(String source) {
        // A source that StringUtils.isEmpty reports as empty is replaced by the empty string
        // before the parent implementation gets it; any other value passes through unchanged.
        super.setPageSource(StringUtils.isEmpty(source) ? "" : source);
    }

}
