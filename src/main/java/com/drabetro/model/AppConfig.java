/*
 * Carries two groups of fields. The newsList columns have getters and setters that store values as
 * given, with no checks. The start-up jump and version fields have getters only. shouldJump and
 * hasNewVersion are the two decisions built on the second group.
 */
package com.drabetro.model;

/**
 * A row of the newsList table (see NewsDBHelper), and the app settings that the newhome screens
 * read at start: a jump to open at once and a newer version to offer.
 */
public class AppConfig extends NewsEntry {

    private static final long serialVersionUID = 1L;

    private int contentId;
    private int modelId;
    private String title;
    private String thumb;
    private String description;
    private String sortTime;
    private int comments;
    private int isReaded;
    private int isFull;
    private int catId;
    private String refreshTime;
    private String cateName;
    private String localImagePath;

    /**
     * The last five fields describe start-up actions rather than a news row; this class has no
     * setters for them, so they hold values only through deserialization or reflection and
     * otherwise stay null or false.
     */
    private String jumpTarget;
    private String jumpData;
    private boolean newVersion;
    private String downloadUrl;
    private String versionInfo;

    public int getContentId() {
        return contentId;
    }

    public void setContentId(int contentId) {
        this.contentId = contentId;
    }

    public int getModelId() {
        return modelId;
    }

    public void setModelId(int modelId) {
        this.modelId = modelId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSortTime() {
        return sortTime;
    }

    public void setSortTime(String sortTime) {
        this.sortTime = sortTime;
    }

    public int getComments() {
        return comments;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    public int getIsReaded() {
        return isReaded;
    }

    public void setIsReaded(int isReaded) {
        this.isReaded = isReaded;
    }

    public int getIsFull() {
        return isFull;
    }

    public void setIsFull(int isFull) {
        this.isFull = isFull;
    }

    public int getCatId() {
        return catId;
    }

    public void setCatId(int catId) {
        this.catId = catId;
    }

    public String getRefreshTime() {
        return refreshTime;
    }

    public void setRefreshTime(String refreshTime) {
        this.refreshTime = refreshTime;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }

    public String getLocalImagePath() {
        return localImagePath;
    }

    public void setLocalImagePath(String localImagePath) {
        this.localImagePath = localImagePath;
    }

    /**
     * A jump is set when there is a target to open.
     */
    public boolean shouldJump() {
        // A null and an empty jumpTarget both give false, and jumpData is not looked at, so a jump
        // may come with null data; for example jumpTarget "" with any jumpData gives no jump.
        return jumpTarget != null && jumpTarget.length() > 0;
    }

    public String getJumpTarget() {
        return jumpTarget;
    }

    public String getJumpData() {
        return jumpData;
    }

    /**
     * false until set, so a config with no version fields offers no update, and downloadUrl and
     * versionInfo are then null.
     */
    public boolean hasNewVersion() {
        return newVersion;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getVersionInfo() {
        return versionInfo;
    }
}
