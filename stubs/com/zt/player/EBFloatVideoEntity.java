// Stand-in for the video player module's EBFloatVideoEntity: an EventBus event for the floating
// video window. Codes: 1389 the app closed, 1391 it went to the background.
package com.zt.player;

public class EBFloatVideoEntity {
    public static final int APP_CLOSED = 1389;
    public static final int APP_BACKGROUND = 1391;

    private final int code;

    public EBFloatVideoEntity(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
