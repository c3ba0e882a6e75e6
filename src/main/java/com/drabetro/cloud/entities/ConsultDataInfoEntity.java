/*
 * Pairs a file type with a bind id; the constructor sets both, and the setters may replace either
 * later.
 */
package com.drabetro.cloud.entities;

public class ConsultDataInfoEntity {
    private String fileType;
    private String bindId;

    /**
     * Neither argument is checked, so a null passes straight through.
     */
    public ConsultDataInfoEntity(String fileType, String bindId) {
        this.fileType = fileType;
        this.bindId = bindId;
    }

    public String getBindId() {
        return bindId;
    }

    public String getFileType() {
        return fileType;
    }

    public void setBindId(String bindId) {
        this.bindId = bindId;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }
}
