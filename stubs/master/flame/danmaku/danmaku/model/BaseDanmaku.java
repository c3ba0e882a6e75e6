// Stand-in for DanmakuFlameMaster's BaseDanmaku: one comment flying over the video.
package master.flame.danmaku.danmaku.model;

public class BaseDanmaku {
    /** Scrolls from right to left. */
    public static final int TYPE_SCROLL_RL = 1;

    private long time;
    public CharSequence text;
    public int textColor;
    public float textSize;
    /** A border drawn around the text, or 0 for none. */
    public int borderColor;
    public int padding;

    public void setTime(long time) {
        this.time = time;
    }
}
