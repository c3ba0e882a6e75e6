/*
 * Describes one downloaded item and where its parts sit on disk: the body file, its image, two
 * JSON files and a zip archive, each stored as a path string. Every field has a plain getter and
 * setter with no checks, and all paths start null.
 */
package com.drabetro.model;

import java.io.Serializable;

/**
 * 离线下载的一条内容：正文文件和图片都在本地
 */
public class OfflineContent implements Serializable {

    private static final long serialVersionUID = 1L;

    private int catId;
    private String catName;
    private int contentId;
    private String contentFileId;
    private String contentFilePath;
    private String imagePath;
    private String jsonListPath;
    private String jsonSlidePath;
    /**
     * The zip is kept both as a name and as a full path; they are set separately and nothing here
     * keeps them in step.
     */
    private String zipName;
    private String zipPath;

    public int getCatId() {
        return catId;
    }

    public void setCatId(int catId) {
        this.catId = catId;
    }

    public String getCatName() {
        return catName;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }

    public int getContentId() {
        return contentId;
    }

    public void setContentId(int contentId) {
        this.contentId = contentId;
    }

    public String getContentFileId() {
        return contentFileId;
    }

    public void setContentFileId(String contentFileId) {
        this.contentFileId = contentFileId;
    }

    public String getContentFilePath() {
        return contentFilePath;
    }

    public void setContentFilePath(String contentFilePath) {
        this.contentFilePath = contentFilePath;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getJsonListPath() {
        return jsonListPath;
    }

    public void setJsonListPath(String jsonListPath) {
        this.jsonListPath = jsonListPath;
    }

    public String getJsonSlidePath() {
        return jsonSlidePath;
    }

    public void setJsonSlidePath(String jsonSlidePath) {
        this.jsonSlidePath = jsonSlidePath;
    }

    public String getZipName() {
        return zipName;
    }

    public void setZipName(String zipName) {
        this.zipName = zipName;
    }

    public String getZipPath() {
        return zipPath;
    }

    public void setZipPath(String zipPath) {
        this.zipPath = zipPath;
    }

    /**
     * 正文文件的路径。
     */
    public String getContent() {
        // Same value as getContentFilePath, not the file's text: callers must read the file
        // themselves, and a null path means it was never set.
        return contentFilePath;
    }

    /**
     * 本地图片的路径。
     */
    public String getImage() {
        // Same value as getImagePath, so setImagePath changes both; it returns a path, not image
        // data.
        return imagePath;
    }
}
