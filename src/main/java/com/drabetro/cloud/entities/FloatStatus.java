/*
 * Holds the settings of one floating item as fifteen String fields, with no conversion: values
 * such as ctime, status and in_used are kept exactly as received. Plain accessors read and write
 * each field, and toString renders them all in one line.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

public class FloatStatus implements Serializable {
    /**
     * Every field is a String and starts as null, and nothing here checks that numeric-looking
     * values such as id or ctime parse as numbers.
     */
    private String id;
    private String name;
    private String ico;
    private String description;
    private String system_con;
    private String type;
    private String ctime;
    private String in_used;
    private String status;
    /**
     * contentId is camel case while its neighbours use underscores, and each accessor follows its
     * field's spelling, as in getContentId and getArticle_type.
     */
    private String contentId;
    private String article_type;
    private String url;
    private String appid;
    /**
     * suspensiontype and type are separate fields, and setting one never changes the other.
     */
    private String suspensiontype;
    private String version;
    public String getAppid() {
        return appid;
    }

    public String getArticle_type() {
        return article_type;
    }

    public String getContentId() {
        return contentId;
    }

    public String getCtime() {
        return ctime;
    }

    public String getDescription() {
        return description;
    }

    public String getIco() {
        return ico;
    }

    public String getId() {
        return id;
    }

    public String getIn_used() {
        return in_used;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }

    public String getSuspensiontype() {
        return suspensiontype;
    }

    public String getSystem_con() {
        return system_con;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
    public String getVersion() {
        return version;
    }
    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setArticle_type(String article_type) {
        this.article_type = article_type;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIco(String ico) {
        this.ico = ico;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIn_used(String in_used) {
        this.in_used = in_used;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSuspensiontype(String suspensiontype) {
        this.suspensiontype = suspensiontype;
    }

    public void setSystem_con(String system_con) {
        this.system_con = system_con;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Each value is wrapped in single quotes and emitted in field declaration order. A null field
     * prints as name='null', the same text a field holding the string "null" produces, so this
     * output cannot tell the two apart. Quotes inside a value are not escaped, so a name of a'b
     * prints as name='a'b'.
     */
    @Override
    public String toString() {
        return "FloatStatus{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", ico='" + ico + '\'' +
                ", description='" + description + '\'' +
                ", system_con='" + system_con + '\'' +
                ", type='" + type + '\'' +
                ", ctime='" + ctime + '\'' +
                ", in_used='" + in_used + '\'' +
                ", status='" + status + '\'' +
                ", contentId='" + contentId + '\'' +
                ", article_type='" + article_type + '\'' +
                ", url='" + url + '\'' +
                ", appid='" + appid + '\'' +
                ", suspensiontype='" + suspensiontype + '\'' +
                ", version='" + version + '\'' +
                '}';
    }
}
