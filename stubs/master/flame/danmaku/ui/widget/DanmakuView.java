// Stand-in for DanmakuFlameMaster's DanmakuView, the view that draws comments flying over a video.
// It is a renderer, so this stand-in draws nothing: it keeps the danmakus it is given and the
// prepared / started / paused state, and reports to its callback as the real view would.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class DanmakuView extends View {
    private DrawHandler.Callback callback;
    private IDanmakus danmakus;
    private boolean prepared;
    private boolean paused;
    private long startTime;
    private long pausedAt;

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
    }

    /** Drawing through a bitmap cache; nothing is drawn here. */
    public void enableDanmakuDrawingCache(boolean enable) {
    }

    /** Takes the parser's danmakus and reports prepared() on the main thread. */
    public void prepare(BaseDanmakuParser parser, DanmakuContext context) {
        IDanmakus parsed = parser.getDanmakus();
        danmakus = parsed != null ? parsed : new Danmakus();
        post(new Runnable() {
            @Override
            public void run() {
                if (danmakus == null) {
                    return;
                }
                prepared = true;
                paused = true;
                if (callback != null) {
                    callback.prepared();
                }
            }
        });
    }

    public boolean isPrepared() {
        return prepared;
    }

    public boolean isPaused() {
        return paused;
    }

    public void start() {
        startTime = System.currentTimeMillis();
        pausedAt = 0;
        paused = false;
    }

    public void pause() {
        if (!paused) {
            pausedAt = getCurrentTime();
            paused = true;
        }
    }

    public void resume() {
        if (paused) {
            startTime = System.currentTimeMillis() - pausedAt;
            paused = false;
        }
    }

    /** The time on the danmaku timeline, in ms since start(), not counting pauses. */
    public long getCurrentTime() {
        return !prepared ? 0 : paused ? pausedAt : System.currentTimeMillis() - startTime;
    }

    public void addDanmaku(BaseDanmaku danmaku) {
        if (danmakus != null) {
            danmakus.addItem(danmaku);
            // danmakuShown() fires as soon as a danmaku is added here; the real view calls it when
            // the danmaku is drawn.
            if (callback != null) {
                callback.danmakuShown(danmaku);
            }
        }
    }

    public void release() {
        danmakus = null;
        prepared = false;
        paused = false;
    }
}
