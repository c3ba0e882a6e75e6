/*
 * Holds one channel's programme list as the server sends it, with two flags that say whether more
 * can be fetched in each direction. Each ContentItem carries a programme's name, start and end
 * times, replay flag and addresses. It also carries view state that callers set later: a
 * TvLivesProgramStatus and playing, played and selected flags. TvLiveVideo objects hang off a
 * ContentItem as its video list. All three classes are Serializable, which is how ContentListUtils
 * copies a programme list.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * 一个频道某天的节目单；pull_up、pull_down 说明能否再往后、往前取
 */
public class TvLivesDetailEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Stays null until setList is called; the class never builds a list itself.
     */
    private List<ContentItem> list;
    private boolean pull_up;
    private boolean pull_down;

    public List<ContentItem> getList() {
        return list;
    }

    public void setList(List<ContentItem> list) {
        this.list = list;
    }

    public boolean isPull_up() {
        return pull_up;
    }

    public void setPull_up(boolean pull_up) {
        this.pull_up = pull_up;
    }

    public boolean isPull_down() {
        return pull_down;
    }

    public void setPull_down(boolean pull_down) {
        this.pull_down = pull_down;
    }

    /**
     * 节目在列表里的状态。
     */
    public enum TvLivesProgramStatus {
        // 没有状态
        NULL,
        // 正在直播
        LIVE,
        // 正在直播且正在播放
        LIVE_IN,
        // 正在回看
        BACK_LIVE,
        // 可以回看
        ENABLE_LOOK_BACK,
        // 不能回看
        DISABLE_LOOK_BACK,
        // 未开始，可以预约
        RESERVE,
        // 已预约
        RESERVED,
        // 页面关闭，停止刷新
        DESTROY
    }

    /**
     * 节目单里的一个节目。
     */
    public class ContentItem implements Serializable {

        /**
         * As an inner class, every ContentItem holds a hidden reference to the TvLivesDetailEntity
         * it was created through. Serializing an item therefore also writes that enclosing entity
         * along with its list.
         */
        private static final long serialVersionUID = 1L;

        private String name;
        private long starttime;
        private long endtime;
        private boolean replay;
        private String video_url;
        private boolean oss_open;
        /**
         * Each TvLiveVideo is itself an inner instance of a ContentItem, so creating one needs an
         * existing item.
         */
        private List<TvLiveVideo> video;
        /**
         * Starts as the NULL constant, not a Java null, so a status check works on an item nobody
         * has marked yet.
         */
        private TvLivesProgramStatus programStatus = TvLivesProgramStatus.NULL;
        /**
         * Neither constructor sets playing, isplayed or selected; they start false until a caller
         * marks the item.
         */
        private boolean playing;
        private boolean isplayed;
        private boolean selected;

        /**
         * Leaves every field at its default: null strings and lists, zero times, false flags and
         * the NULL status.
         */
        public ContentItem() {
        }

        /**
         * Sets only the status; name, times and addresses stay null or zero, so such an item
         * carries no programme data.
         */
        public ContentItem(TvLivesProgramStatus programStatus) {
            this.programStatus = programStatus;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public long getStarttime() {
            return starttime;
        }

        public void setStarttime(long starttime) {
            this.starttime = starttime;
        }

        public long getEndtime() {
            return endtime;
        }

        public void setEndtime(long endtime) {
            this.endtime = endtime;
        }

        public boolean isReplay() {
            return replay;
        }

        public void setReplay(boolean replay) {
            this.replay = replay;
        }

        public String getVideo_url() {
            return video_url;
        }

        public void setVideo_url(String video_url) {
            this.video_url = video_url;
        }

        public boolean isOss_open() {
            return oss_open;
        }

        public void setOss_open(boolean oss_open) {
            this.oss_open = oss_open;
        }

        public List<TvLiveVideo> getVideo() {
            return video;
        }

        public void setVideo(List<TvLiveVideo> video) {
            this.video = video;
        }

        public TvLivesProgramStatus getProgramStatus() {
            return programStatus;
        }

        public void setProgramStatus(TvLivesProgramStatus programStatus) {
            this.programStatus = programStatus;
        }

        public boolean isPlaying() {
            return playing;
        }

        public void setPlaying(boolean playing) {
            this.playing = playing;
        }

        public void setIsplayed(boolean isplayed) {
            this.isplayed = isplayed;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        /**
         * 节目的一路播放地址。
         */
        public class TvLiveVideo implements Serializable {

            /**
             * The no-argument constructor leaves name and url null. name has no setter, so it can
             * only be given through the two-argument constructor.
             */
            private static final long serialVersionUID = 1L;

            private String name;
            private String url;

            public TvLiveVideo() {
            }

            public TvLiveVideo(String name, String url) {
                this.name = name;
                this.url = url;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }
}
