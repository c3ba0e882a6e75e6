// Stand-in for ShareSDK's Platform: one share target (WeChat, QQ, Weibo...). share() records what
// was shared and reports completion to the listener. Sign-in (showUser) is a sign-in service that
// is not here: it answers as a user who cancels, and no account is ever stored.
package cn.sharesdk.framework;

import java.util.HashMap;

public abstract class Platform {
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;
    private ShareParams lastShare;

    protected Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * Single sign-on through the platform's own app; there is no such app here, so the setting
     * changes nothing.
     */
    public void SSOSetting(boolean disabled) {
    }

    public boolean isAuthValid() {
        return db.isValid();
    }

    public void removeAccount(boolean removeCookie) {
    }

    public void showUser(String account) {
        if (listener != null) {
            listener.onCancel(this, ACTION_USER_INFOR);
        }
    }

    /**
     * onComplete runs before share returns, on the caller's thread, with an empty result map,
     * whereas ShareSDK reports only once the target app or server has answered.
     */
    public void share(ShareParams params) {
        lastShare = params;
        if (listener != null) {
            listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
        }
    }

    /**
     * What the last share() call sent through this platform, or null.
     */
    public ShareParams getLastShare() {
        return lastShare;
    }

    public static class ShareParams {
        private String title;
        private String text;
        private String titleUrl;
        private String url;
        private String imageUrl;
        private String imagePath;
        private String comment;
        private String site;
        private String siteUrl;
        private String venueName;
        private String venueDescription;
        private int shareType;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getImagePath() {
            return imagePath;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public void setSite(String site) {
            this.site = site;
        }

        public void setSiteUrl(String siteUrl) {
            this.siteUrl = siteUrl;
        }

        public void setVenueName(String venueName) {
            this.venueName = venueName;
        }

        public void setVenueDescription(String venueDescription) {
            this.venueDescription = venueDescription;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }
}
