/*
 * Carries one question's full detail as nested data holders. The top-level fields describe the
 * question and its counters; contents holds its text with image, video and audio lists; reply and
 * transfer hold the answers and hand-off steps; related holds linked NewItem entries; and shares
 * holds a share link and picture. Every nested type is a static Serializable class with its own
 * serialVersionUID, so the whole tree can be serialized together. No method computes anything:
 * each getter returns the stored reference, and any list may be null when never set.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * 问政详情：问题、正文附件、回复和转办记录
 */
public class ConsultDetailEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;
    private String created;
    /**
     * A bare int; no constants for its values are defined here.
     */
    private int status;
    /**
     * Counters are ints; nothing here keeps them non-negative or increments them.
     */
    private int digg;
    private int pv;
    /**
     * isflag, is_follow and anonymity are ints rather than booleans, so callers compare them with
     * numbers themselves.
     */
    private int isflag;
    private int is_follow;
    private int anonymity;
    /**
     * Stored next to anonymity; this class does not blank realname when anonymity is set.
     */
    private String realname;
    private String groupname;
    /**
     * score is one int, separate from the three rate fields on each reply; nothing here derives
     * one from the other.
     */
    private int score;
    // 是否开放评价
    private int rated_open;
    private ConsultContentEntity contents;
    /**
     * A null list and an empty list are both possible; this class does nothing to tell them apart.
     */
    private List<ConsultReply> reply;
    private List<Transfer> transfer;
    /**
     * Reuses NewItem, so each related entry carries whatever fields NewItem defines.
     */
    private List<NewItem> related;
    private Shares shares;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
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

    public int getIsflag() {
        return isflag;
    }

    public void setIsflag(int isflag) {
        this.isflag = isflag;
    }

    public int getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(int is_follow) {
        this.is_follow = is_follow;
    }

    public int getAnonymity() {
        return anonymity;
    }

    public void setAnonymity(int anonymity) {
        this.anonymity = anonymity;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getGroupname() {
        return groupname;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getRated_open() {
        return rated_open;
    }

    public void setRated_open(int rated_open) {
        this.rated_open = rated_open;
    }

    /**
     * Returns the live nested object, so edits made through it change this detail.
     */
    public ConsultContentEntity getContents() {
        return contents;
    }

    public void setContents(ConsultContentEntity contents) {
        this.contents = contents;
    }

    public List<ConsultReply> getReply() {
        return reply;
    }

    public void setReply(List<ConsultReply> reply) {
        this.reply = reply;
    }

    public List<Transfer> getTransfer() {
        return transfer;
    }

    public void setTransfer(List<Transfer> transfer) {
        this.transfer = transfer;
    }

    public List<NewItem> getRelated() {
        return related;
    }

    public void setRelated(List<NewItem> related) {
        this.related = related;
    }

    public Shares getShares() {
        return shares;
    }

    public void setShares(Shares shares) {
        this.shares = shares;
    }

    /**
     * Splits the body into text plus three media lists. image and audio share ConsultContent,
     * while video uses ConsultVideoContent, whose content is a VideoQualityEntity rather than a
     * String.
     */
    public static class ConsultContentEntity implements Serializable {

        private static final long serialVersionUID = 1L;

        private String text;
        private List<ConsultContent> image;
        private List<ConsultVideoContent> video;
        private List<ConsultContent> audio;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public List<ConsultContent> getImage() {
            return image;
        }

        public void setImage(List<ConsultContent> image) {
            this.image = image;
        }

        public List<ConsultVideoContent> getVideo() {
            return video;
        }

        public void setVideo(List<ConsultVideoContent> video) {
            this.video = video;
        }

        public List<ConsultContent> getAudio() {
            return audio;
        }

        public void setAudio(List<ConsultContent> audio) {
            this.audio = audio;
        }

        /**
         * 图片或音频地址
         */
        public static class ConsultContent implements Serializable {

            private static final long serialVersionUID = 1L;

            private String content;
            // 转码状态，success 时可播放
            private String state;
            /**
             * An int left at 0 when never set.
             */
            private int playtime;

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getState() {
                return state;
            }

            public void setState(String state) {
                this.state = state;
            }

            public int getPlaytime() {
                return playtime;
            }

            public void setPlaytime(int playtime) {
                this.playtime = playtime;
            }
        }

        /**
         * Video counterpart of ConsultContent: content is an object instead of a String, and a
         * thumb picture is added; state stays a String as in ConsultContent.
         */
        public static class ConsultVideoContent implements Serializable {

            private static final long serialVersionUID = 1L;

            /**
             * The source is a VideoQualityEntity, so callers read addresses from that object
             * rather than from a String here.
             */
            private VideoQualityEntity content;
            private String state;
            private String thumb;

            public VideoQualityEntity getContent() {
                return content;
            }

            public void setContent(VideoQualityEntity content) {
                this.content = content;
            }

            public String getState() {
                return state;
            }

            public void setState(String state) {
                this.state = state;
            }

            public String getThumb() {
                return thumb;
            }

            public void setThumb(String thumb) {
                this.thumb = thumb;
            }
        }
    }

    /**
     * One answer to the question: message text, time, a link, the answering Group and three
     * separate rating scores.
     */
    public static class ConsultReply implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * A String id; compare it with equals.
         */
        private String replyid;
        private String message;
        private String created;
        private String url;
        /**
         * The answering group's name is kept here apart from the detail's top-level groupname;
         * nothing keeps the two in step.
         */
        private Group group;
        // 三项评价的分数
        private int rate1;
        /**
         * rate2 and rate3 sit beside rate1; all three stay 0 when never set.
         */
        private int rate2;
        private int rate3;

        public String getReplyid() {
            return replyid;
        }

        public void setReplyid(String replyid) {
            this.replyid = replyid;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getCreated() {
            return created;
        }

        public void setCreated(String created) {
            this.created = created;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public Group getGroup() {
            return group;
        }

        public void setGroup(Group group) {
            this.group = group;
        }

        public int getRate1() {
            return rate1;
        }

        public void setRate1(int rate1) {
            this.rate1 = rate1;
        }

        public int getRate2() {
            return rate2;
        }

        public void setRate2(int rate2) {
            this.rate2 = rate2;
        }

        public int getRate3() {
            return rate3;
        }

        public void setRate3(int rate3) {
            this.rate3 = rate3;
        }

        /**
         * Pairs a String groupid with a display name.
         */
        public static class Group implements Serializable {

            private static final long serialVersionUID = 1L;

            private String groupid;
            private String name;

            public String getGroupid() {
                return groupid;
            }

            public void setGroupid(String groupid) {
                this.groupid = groupid;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }

    /**
     * One hand-off step with its own status, the receiving group's name and a time text.
     */
    public static class Transfer implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Separate from the question's top-level status; setting one does not change the other.
         */
        private int status;
        private String groupname;
        /**
         * Kept as a ready String; no date parsing happens here.
         */
        private String createdstr;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getGroupname() {
            return groupname;
        }

        public void setGroupname(String groupname) {
            this.groupname = groupname;
        }

        public String getCreatedstr() {
            return createdstr;
        }

        public void setCreatedstr(String createdstr) {
            this.createdstr = createdstr;
        }
    }

    /**
     * Share link and picture, both plain Strings with no checks.
     */
    public static class Shares implements Serializable {

        private static final long serialVersionUID = 1L;

        private String url;
        private String thumb;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getThumb() {
            return thumb;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }
    }
}
