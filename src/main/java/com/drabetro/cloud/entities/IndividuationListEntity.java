/*
 * One section of a personalised layout, made of a title, an int display_style, a gap-line flag and
 * three lists of content: NewItem entries, IndividuationService entries and PlatformDetailEntity
 * media.
 */
package com.drabetro.cloud.entities;

import com.drabetro.cloud.officialaccount.entity.PlatformDetailEntity;

import java.io.Serializable;
import java.util.List;

public class IndividuationListEntity implements Serializable
{
    /**
     * Plain int with no range check here, and it reads 0 when unset.
     */
    private int display_style ;
    /**
     * Defaults to false until setHideGapLine(true) is called.
     */
    private boolean hideGapLine;
    private String title ;
    /**
     * Any of the three lists may be null on its own, and nothing here requires one of them to be
     * set.
     */
    private List<PlatformDetailEntity> ctmedia;
    public List<PlatformDetailEntity> getCtmedia() {
		return ctmedia;
	}
    private List<NewItem> lists ;
    
    private List<IndividuationService> service ;
    
    public int getDisplay_style()
    {
        return display_style ;
    }
    public List<NewItem> getLists()
    {
        return lists ;
    }
    public List<IndividuationService> getService()
    {
        return service ;
    }
    public String getTitle()
    {
        return title ;
    }
    public void setDisplay_style(int display_style)
    {
        this.display_style = display_style ;
    }
    public void setCtmedia(List<PlatformDetailEntity> ctmedia) {
		this.ctmedia = ctmedia;
	}
    public void setLists(List<NewItem> lists)
    {
        this.lists = lists ;
    }
    public void setService(List<IndividuationService> service)
    {
        this.service = service ;
    }
    public void setTitle(String title)
    {
        this.title = title ;
    }
    public boolean isHideGapLine() {
        return hideGapLine;
    }
    public void setHideGapLine(boolean hideGapLine) {
        this.hideGapLine = hideGapLine;
    }
}
