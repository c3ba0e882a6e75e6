/*
 * Adapts one account content item to the NewItem base class. It overrides the base getters to read
 * this class's public fields, so code that reads NewItem values gets the account data. Some
 * getters map codes to other codes, and the video getters read the nested videos object.
 */
package com.drabetro.cloud.officialaccount.entity;

import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.PublicPlatformVideo;

public class PlatformItem extends NewItem {
    
    private static final long serialVersionUID = 1L;
    
    public String account_name;
    public String createdStr;
    public int content_type;
    public int gallery_num;
    private String contentId;
    public int isrecomment;
    public int model;
    public PublicPlatformVideo videos;
    
    @Override
    public int getAppid() {
        // Maps content_type to an app id: 2 stays 2, 3 becomes 4, and any other value (for example
        // 0 or 1) gives 1.
        switch (this.content_type) {
            case 2:
                return 2;
            
            case 3:
                return 4;
        }
        return 1;
    }
    
    public String getContentId() {
        return contentId;
    }
    
    @Override
    public int getOntop() {
        return isrecomment;
    }
    
    @Override
    public String getPalytime() {
        // Both video getters return null when no videos object was set, so callers must handle
        // null for items without video.
        if (this.videos != null) {
            return this.videos.getDuration();
        }
        return null;
    }
    
    @Override
    public String getPublished() {
        return createdStr;
    }
    
    @Override
    public String getSource() {
        return account_name;
    }
    
    @Override
    public int getThumb_ratio() {
        // Maps model to a thumb ratio: 2 gives 0, 0 gives 2, and any other value gives 1.
        switch (this.model) {
            case 2:
                return 0;
            
            case 0:
                return 2;
        }
        return 1;
    }
    
    @Override
    public int getThumbs_view_count() {
        return gallery_num;
    }
    
    @Override
    public String getVideo() {
        if (videos != null) {
            return videos.getVideo();
        }
        return null;
    }
    
    public void setContentId(String contentId) {
        this.contentId = contentId;
    }
}
