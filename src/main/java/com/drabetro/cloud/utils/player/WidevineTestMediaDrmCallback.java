package com.drabetro.cloud.utils.player;

/**
 * Licence account for a Widevine-protected DASH source (user and password of the licence server).
 */
public class WidevineTestMediaDrmCallback {
    private final String user;
    private final String password;

    /**
     * Both values are kept as given; neither is checked for null or empty.
     */
    public WidevineTestMediaDrmCallback(String user, String password) {
        this.user = user;
        this.password = password;
    }
}
