/*
 * Carries a comment id, a version string and an int sensitivity marker as plain bean properties.
 * No serialVersionUID is declared, so Java derives one from the class shape and any change to its
 * members breaks reading older serialized copies.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

public class ReplySensitive implements Serializable {
    private String comment_id;
    private int hasSensitive;
    private String version;

    public String getComment_id() {
        return this.comment_id;
    }

    public int getHasSensitive() {
        return this.hasSensitive;
    }

    public String getVersion() {
        return this.version;
    }

    public void setComment_id(String commentId) {
        this.comment_id = commentId;
    }

    public void setHasSensitive(int hasSensitive) {
        this.hasSensitive = hasSensitive;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
