/*
 * NewItem subtype in which pushtime drives three getters: created, published and pushtime all
 * return it.
 */
package com.drabetro.cloud.entities;

public class ImportantNews extends NewItem
{
    private static final long serialVersionUID = 1L;
    private String pushtime;
    
    private String categoryName;
    
    public String getCategoryName() {
		return categoryName;
	}

    /**
     * Hides whatever NewItem keeps as created and returns null until setPushtime is called.
     */
    @Override
	public String getCreated()
    {
        return pushtime;
	}
    @Override
    public String getPublished()
    {
        return pushtime;
    }
    public String getPushtime()
    {
        return pushtime;
    }
    public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

    public void setPushtime(String pushtime)
    {
        this.pushtime = pushtime;
    }
}
