/*
 * Mutable holder for one focus-picture row, filled column by column through setters with no
 * checks. catName is stored alongside catId, and nothing here keeps the two in step.
 */
package com.drabetro.model;

import java.io.Serializable;

/**
 * 焦点图表的一行
 */
public class SlideItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private int catId;
    private String catName;
    private int contentId;
    private int modelId;
    private String title;
    private String description;
    private String thumb;
    /**
     * Set independently of thumb, so it may stay null while thumb holds an address, or the other
     * way round.
     */
    private String localImagePath;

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getLocalImagePath() {
        return localImagePath;
    }

    public void setLocalImagePath(String localImagePath) {
        this.localImagePath = localImagePath;
    }
}
