package app.track;

import android.content.Context;

import com.drabetro.ctmediacloud.CTMediaCloudRequest;

import app.crypto.AppLogger;

/**
 * Usage statistics: page views, reading times, actions on content (share, collect, comment,
 * search), media playback and downloads. Nothing is recorded before init(), which the splash
 * screen calls once the user has agreed to the privacy terms. Each event is written to the log;
 * actions on content and reading times also go to the statistics address of the content server
 * (CTMediaCloudRequest.requestTj).
 */
public class PageTrackManager {

    private static final String TAG = "PageTrack";
    private static final PageTrackManager instance = new PageTrackManager();

    private boolean enabled;
    private long sessionStart;
    private String currentPage;

    private PageTrackManager() {
    }

    public static PageTrackManager getInstance() {
        return instance;
    }

    /**
     * The context is not used. A second init does not restart the session.
     */
    public synchronized void init(Context context) {
        if (!enabled) {
            enabled = true;
            sessionStart = System.currentTimeMillis();
        }
    }

    /**
     * The result tells callers whether the event was recorded, so nothing reaches the server
     * before init.
     */
    private synchronized boolean record(String event) {
        if (!enabled) {
            return false;
        }
        AppLogger.log(TAG, event);
        return true;
    }

    /**
     * A page of the app (e.g. a home tab, path "Home/Video") comes into view.
     */
    public void trackPage(Context context, String path, String name) {
        // The current page changes only once tracking is on.
        if (record("page " + path + " " + name)) {
            synchronized (this) {
                currentPage = path;
            }
        }
    }

    /**
     * A content page (picture preview and the like) comes into view.
     */
    public void trackPage(Context context, String contentId, String title, int appId, String url) {
        record("view " + appId + "/" + contentId + " " + title + " " + url);
    }

    /**
     * An action on content or in a list: action is e.g. "share", "collect", "comment" or
     * "search"; id the content id or search word; value an action's state, e.g. whether the item
     * was collected before, or null.
     */
    public void trackEvent(Context context, String action, String id, String siteId, String url, String extra, int appId, Object value) {
        if (record(action + " " + appId + "/" + id + " site=" + siteId + " url=" + url + " extra=" + extra + " value=" + value)) {
            // Only id, appId and action go to the server; site, url, extra and value stay in the
            // log.
            CTMediaCloudRequest.getInstance().requestTj(id, appId, action);
        }
    }

    /**
     * How long a detail page was read, in milliseconds.
     */
    public void reportReadTime(Context context, int appId, String contentId, String title, long durationMillis,
                               String siteId, String pageSource, String url, String type) {
        if (record("read " + appId + "/" + contentId + " " + title + " " + durationMillis + "ms site=" + siteId
                + " from=" + pageSource + " type=" + type)) {
            // Sent as action "read"; the duration stays in the log.
            CTMediaCloudRequest.getInstance().requestTj(contentId, appId, "read");
        }
    }

    /**
     * Video playback: the position reached, the part played (0 to 1) and how often it buffered.
     */
    public void trackMediaPlay(Context context, String id, String title, String url, String source, String mediaUrl,
                               String mediaType, String position, String playRatio, String bufferCount) {
        record(mediaType + " " + source + "/" + id + " " + title + " " + url + " media=" + mediaUrl + " at=" + position
                + " ratio=" + playRatio + " buffers=" + bufferCount);
    }

    /**
     * Audio playback progress.
     */
    public void reportAudioProgress(Context context, String contentId, String title, String siteId, String source,
                                    String audioUrl, String position, String playRatio) {
        record("audio " + source + "/" + contentId + " " + title + " site=" + siteId + " media=" + audioUrl
                + " at=" + position + " ratio=" + playRatio);
    }

    public void trackDownload(Context context, String id, String url, String source, String title) {
        record("download " + source + "/" + id + " " + title + " " + url);
    }

    /**
     * The home screen closes: the session's length is recorded and, with endSession, the next
     * event starts a new session.
     */
    public void onAppExit(Context context, boolean endSession) {
        long length;
        synchronized (this) {
            // Before init, sessionStart is 0 and this length is meaningless, but record then
            // declines and nothing is logged.
            length = System.currentTimeMillis() - sessionStart;
        }
        // A new session starts only when the exit was recorded and endSession is set.
        if (record("exit page=" + currentPage + " session=" + length + "ms") && endSession) {
            synchronized (this) {
                sessionStart = System.currentTimeMillis();
                // Until the next trackPage, the next exit logs page=null.
                currentPage = null;
            }
        }
    }
}
