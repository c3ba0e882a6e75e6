/*
 * Pairs one account's profile with a single news item from the official-account package and a
 * version string; it has getters and setters only, so any part stays null if unset.
 */
package com.drabetro.cloud.politicalofficialaccount.entity;

import com.drabetro.cloud.officialaccount.entity.PlatformNewsDetailEntity;

import java.io.Serializable;

public class POANewsEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private POADetailEntity account;
    private PlatformNewsDetailEntity content;
    private String version;

    public POADetailEntity getAccount() {
        return this.account;
    }

    public PlatformNewsDetailEntity getContent() {
        return this.content;
    }

    public String getVersion() {
        return this.version;
    }

    public void setAccount(POADetailEntity account) {
        this.account = account;
    }

    public void setContent(PlatformNewsDetailEntity content) {
        this.content = content;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
