/*
 * Holds the channel list the server returns, with television streams and radio kept in two lists
 * of TvLiveItem, plus a type string. Each TvLiveItem keeps one playable address. Its setter takes
 * the server's list of stream qualities and stores only the first URL, while getVideo hands back
 * that string.
 */
package com.drabetro.cloud.entities;

import com.zt.player.VideoQuality;

import java.io.Serializable;
import java.util.List;

/**
 * 电视和广播频道列表
 */
public class TvLivesEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String type;
    /**
     * Both lists stay null until their setters are called.
     */
    private List<TvLiveItem> stream;
    private List<TvLiveItem> radio;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<TvLiveItem> getStream() {
        return stream;
    }

    public void setStream(List<TvLiveItem> stream) {
        this.stream = stream;
    }

    public List<TvLiveItem> getRadio() {
        return radio;
    }

    public void setRadio(List<TvLiveItem> radio) {
        this.radio = radio;
    }

    public static class TvLiveItem implements Serializable {

        private static final long serialVersionUID = 1L;

        private int id;
        private String name;
        private String thumb;
        // 播放地址
        private String video;
        private String shareurl;
        // 1 是电视，否则是广播
        private int live_type;
        private Rate rate;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getThumb() {
            return thumb;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }

        public String getVideo() {
            return video;
        }

        /** The server lists a channel's streams; the first one's address is played. */
        public void setVideo(List<VideoQuality> video) {
            // A null or empty list gives a null address. Otherwise the first entry wins: a list of
            // three qualities stores the first one's URL and drops the other two.
            this.video = video == null || video.isEmpty() ? null : video.get(0).getUrl();
        }

        public String getShareurl() {
            return shareurl;
        }

        public void setShareurl(String shareurl) {
            this.shareurl = shareurl;
        }

        public int getLive_type() {
            return live_type;
        }

        public void setLive_type(int live_type) {
            this.live_type = live_type;
        }

        public Rate getRate() {
            return rate;
        }

        public void setRate(Rate rate) {
            this.rate = rate;
        }
    }
}
