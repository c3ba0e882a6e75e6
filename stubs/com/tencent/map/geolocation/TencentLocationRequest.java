// Stand-in for Tencent's TencentLocationRequest: how often and in how much detail to locate.
package com.tencent.map.geolocation;

public class TencentLocationRequest {
    private long interval = 10000;
    private int requestLevel;

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }

    /**
     * Copies from's settings into to.
     */
    public static void copy(TencentLocationRequest to, TencentLocationRequest from) {
        to.interval = from.interval;
        to.requestLevel = from.requestLevel;
    }

    public TencentLocationRequest setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public TencentLocationRequest setRequestLevel(int requestLevel) {
        this.requestLevel = requestLevel;
        return this;
    }
}
