/*
 * Serializable menu page holding a slide block, a NewsItemEntity named list, a location and an int
 * position.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

public class MenuListEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    private SlideNewsEntity slide;
    private NewsItemEntity list;
    private LocationEntity location;
    /**
     * Plain int that reads 0 until setPosition is called.
     */
    private int position;

    public NewsItemEntity getList() {
        return list;
    }
    
    public LocationEntity getLocation() {
        return location;
    }

    public int getPosition() {
        return position;
    }

    public SlideNewsEntity getSlide() {
        return slide;
    }
    
    public void setList(NewsItemEntity list) {
        this.list = list;
    }
    public void setLocation(LocationEntity location) {
		this.location = location;
	}
    public void setPosition(int position) {
        this.position = position;
    }
    public void setSlide(SlideNewsEntity slide) {
        this.slide = slide;
    }

    /**
     * Prints slide, list and position only, leaves location out, and shows the nested parts
     * through their own toString.
     */
    @Override
    public String toString() {
        return "MenuListEntity [slide=" + slide + ", list=" + list + ", position=" + position + "]";
    }
}
