/*
 * Describes one live channel or station as a serializable bean: id and name, thumbnail and share
 * URL, a control URL, the current programme, a list of dates, a programme bill, a rate, a list of
 * video qualities, and several int and boolean settings. The accessors only store and return
 * values, and no method checks or derives any field. Serializing an item also writes its
 * TvBroadcastPlayBill, its Rate and each VideoQuality, so each must be serializable or Java throws
 * NotSerializableException. No serialVersionUID is declared, so any change to the fields changes
 * the derived one, and older serialized copies no longer load.
 */
package com.drabetro.cloud.entities;

import com.zt.player.VideoQuality;

import java.io.Serializable;
import java.util.List;

public class TvBroadcastItemEntity implements Serializable {
    private int access_type;
    private String control_url;
    private String created;
    private int current_date;
    private String current_name;
    private String current_playlist;
    /**
     * current_time is held as a long, so values past the int range fit here, unlike current_date.
     */
    private long current_time;
    /**
     * The date list is stored by reference, so the caller's list and this item share later
     * changes.
     */
    private List<String> date;
    /**
     * This flag is read through isHas_playlist and written through setHas_playlist.
     */
    private boolean has_playlist;
    private int id;
    /**
     * The getters isControled and isPlayBack keep the field names while the setters drop the is
     * prefix, so bean tools report properties named controled and playBack.
     */
    private boolean isControled;
    /**
     * isPlayBack() returns false until setPlayBack(true) is called.
     */
    private boolean isPlayBack = false;
    private int live_type;
    private String name;
    private int play_control;
    /**
     * playbill and playbill_day are separate fields, and setting one does not update the other.
     */
    private TvBroadcastPlayBill playbill;
    private int playbill_day;
    private Rate rate;
    private String shareurl;
    private int shift_day;
    private String thumb;
    /**
     * The video list is stored by reference like date, so outside edits to it show through.
     */
    private List<VideoQuality> video;

    public int getAccess_type() {
        return this.access_type;
    }

    public String getControl_url() {
        return this.control_url;
    }

    public String getCreated() {
        return this.created;
    }

    public int getCurrent_date() {
        return this.current_date;
    }

    public String getCurrent_name() {
        return this.current_name;
    }

    public String getCurrent_playlist() {
        return this.current_playlist;
    }

    public long getCurrent_time() {
        return this.current_time;
    }

    public List<String> getDate() {
        return this.date;
    }

    public int getId() {
        return this.id;
    }

    public int getLive_type() {
        return this.live_type;
    }

    public String getName() {
        return this.name;
    }

    public int getPlay_control() {
        return this.play_control;
    }

    public TvBroadcastPlayBill getPlaybill() {
        return this.playbill;
    }

    public int getPlaybill_day() {
        return this.playbill_day;
    }

    public Rate getRate() {
        return this.rate;
    }

    public String getShareurl() {
        return this.shareurl;
    }

    public int getShift_day() {
        return this.shift_day;
    }

    public String getThumb() {
        return this.thumb;
    }

    public List<VideoQuality> getVideo() {
        return this.video;
    }

    public boolean isControled() {
        return this.isControled;
    }

    public boolean isHas_playlist() {
        return this.has_playlist;
    }

    public boolean isPlayBack() {
        return this.isPlayBack;
    }

    public void setAccess_type(int accessType) {
        this.access_type = accessType;
    }

    public void setControl_url(String controlUrl) {
        this.control_url = controlUrl;
    }

    public void setControled(boolean isControled) {
        this.isControled = isControled;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setCurrent_date(int currentDate) {
        this.current_date = currentDate;
    }

    public void setCurrent_name(String currentName) {
        this.current_name = currentName;
    }

    public void setCurrent_playlist(String currentPlaylist) {
        this.current_playlist = currentPlaylist;
    }

    public void setCurrent_time(long currentTime) {
        this.current_time = currentTime;
    }

    public void setDate(List<String> date) {
        this.date = date;
    }

    public void setHas_playlist(boolean hasPlaylist) {
        this.has_playlist = hasPlaylist;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLive_type(int liveType) {
        this.live_type = liveType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlayBack(boolean isPlayBack) {
        this.isPlayBack = isPlayBack;
    }

    public void setPlay_control(int playControl) {
        this.play_control = playControl;
    }

    public void setPlaybill(TvBroadcastPlayBill playbill) {
        this.playbill = playbill;
    }

    public void setPlaybill_day(int playbillDay) {
        this.playbill_day = playbillDay;
    }

    public void setRate(Rate rate) {
        this.rate = rate;
    }

    public void setShareurl(String shareurl) {
        this.shareurl = shareurl;
    }

    public void setShift_day(int shiftDay) {
        this.shift_day = shiftDay;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setVideo(List<VideoQuality> video) {
        this.video = video;
    }
}
