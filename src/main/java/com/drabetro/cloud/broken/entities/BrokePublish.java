/*
 * Plain bean holding a report id, a version string, a blacklist flag and a sensitive-content
 * indicator kept as an int. It has no logic; each field has its own getter and setter.
 */
package com.drabetro.cloud.broken.entities;

public class BrokePublish {

    private String reportid;

    private String version;

    private boolean is_in_blacklist;
    private int hasSensitive;
    public int getHasSensitive() {
        return hasSensitive;
    }
    public void setHasSensitive(int hasSensitive) {
        this.hasSensitive = hasSensitive;
    }

    public boolean isIs_in_blacklist() {
        return is_in_blacklist;
    }

    public void setIs_in_blacklist(boolean is_in_blacklist) {
        this.is_in_blacklist = is_in_blacklist;
    }

    public String getReportid() {
        return reportid;
    }

    public void setReportid(String reportid) {
        this.reportid = reportid;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

}
