/*
 * Holds the user-agreement text, the privacy text, two version values and an agreement flag, all
 * set and read through plain accessors.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

public class AgreementEntity implements Serializable {

    private String agreement;
    private String privacy;
    /**
     * version is kept as a String while agreement_version is an int, and the class never compares
     * or converts between them.
     */
    private String version;
    private int agreement_version;
    /**
     * isAgree() returns false until setAgree(true) is called.
     */
    private boolean agree;

    public String getAgreement() {
        return agreement;
    }

    public int getAgreement_version() {
        return agreement_version;
    }

    public String getPrivacy() {
        return privacy;
    }

    public String getVersion() {
        return version;
    }

    public boolean isAgree() {
        return agree;
    }

    public void setAgree(boolean agree) {
        this.agree = agree;
    }

    public void setAgreement(String agreement) {
        this.agreement = agreement;
    }

    public void setAgreement_version(int agreement_version) {
        this.agreement_version = agreement_version;
    }

    public void setPrivacy(String privacy) {
        this.privacy = privacy;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
