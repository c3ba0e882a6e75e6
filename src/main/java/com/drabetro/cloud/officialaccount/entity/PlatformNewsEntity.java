/*
 * Serializable bean that pairs one content detail, a PlatformNewsDetailEntity, with the profile of
 * the account that published it and a version string. It stores only what a setter or deserializer
 * puts in, so any field may be null until set.
 */
package com.drabetro.cloud.officialaccount.entity;

import java.io.Serializable;

public class PlatformNewsEntity implements Serializable {
    
    private static final long serialVersionUID = 1L;
    
    private PlatformDetailEntity account;
    private PlatformNewsDetailEntity content;
    private String version;
    
    public PlatformDetailEntity getAccount() {
        return account;
    }
    
    public PlatformNewsDetailEntity getContent() {
        return content;
    }
    
    public String getVersion() {
        return version;
    }
    
    public void setAccount(PlatformDetailEntity account) {
        this.account = account;
    }
    
    public void setContent(PlatformNewsDetailEntity content) {
        this.content = content;
    }
    
    public void setVersion(String version) {
        this.version = version;
    }
}
