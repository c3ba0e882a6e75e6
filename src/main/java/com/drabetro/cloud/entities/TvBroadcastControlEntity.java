/*
 * Holds a control URL and a version string as a two-property bean with no constructor logic and no
 * serialization support.
 */
package com.drabetro.cloud.entities;

public class TvBroadcastControlEntity {
    private String control_url;
    private String version;

    public String getControl_url() {
        return this.control_url;
    }

    public String getVersion() {
        return this.version;
    }

    public void setControl_url(String controlUrl) {
        this.control_url = controlUrl;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
