// Stand-in for DanmakuFlameMaster's DanmakuContext: how danmakus look and move. The stand-in
// DanmakuView draws nothing (see there), so the drawing settings are accepted and not kept.
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.parser.DanmakuFactory;

import java.util.Map;

public class DanmakuContext {
    public final DanmakuFactory mDanmakuFactory = new DanmakuFactory();

    public static DanmakuContext create() {
        return new DanmakuContext();
    }

    /** The text style (2 draws a stroke around the text) and its values (the stroke width). */
    public DanmakuContext setDanmakuStyle(int style, float... values) {
        return this;
    }

    public DanmakuContext setDuplicateMergingEnabled(boolean enabled) {
        return this;
    }

    public DanmakuContext setScrollSpeedFactor(float factor) {
        return this;
    }

    public DanmakuContext setScaleTextSize(float scale) {
        return this;
    }

    /** The most lines each danmaku type may fill. */
    public DanmakuContext setMaximumLines(Map<Integer, Integer> maxLines) {
        return this;
    }

    /** The danmaku types whose items must not overlap. */
    public DanmakuContext preventOverlapping(Map<Integer, Boolean> overlappingEnabled) {
        return this;
    }

    public DanmakuContext setDanmakuMargin(int margin) {
        return this;
    }
}
