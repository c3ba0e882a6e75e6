/*
 * Serializable detail record with nine String fields, each set and read through accessors that do
 * no checking. The time is held twice, as add_time and add_time_str, and the two are written
 * separately, so nothing keeps them in step. The same holds for thumb_id and thumb_url.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

public class IntegarlAdvDetailEntity implements Serializable
{
    
    /**
     * Constant version, so serialized forms stay readable when fields are added, and the new
     * fields load as null.
     */
    private static final long serialVersionUID = 1L;
    private String  name;
    private String  detail;
    private String  thumb_url ;
    /**
     * Separate from add_time, so setting one leaves the other unchanged.
     */
    private String  add_time_str;
    private String  add_time;
    private String  thumb_id;
    private String  die;
    private String  flash_id;
    private String  siteid;
    /**
     * Getters return the stored String as it is, including null for anything never set.
     */
    public String getAdd_time()
    {
        return add_time ;
    }
    public String getAdd_time_str()
    {
        return add_time_str ;
    }
    public String getDetail()
    {
        return detail ;
    }
    public String getDie()
    {
        return die ;
    }
    public String getFlash_id()
    {
        return flash_id ;
    }
    public String getName()
    {
        return name ;
    }
    public String getSiteid()
    {
        return siteid ;
    }
    public String getThumb_id()
    {
        return thumb_id ;
    }
    public String getThumb_url()
    {
        return thumb_url ;
    }
    public void setAdd_time(String add_time)
    {
        this.add_time = add_time ;
    }
    public void setAdd_time_str(String add_time_str)
    {
        this.add_time_str = add_time_str ;
    }
    public void setDetail(String detail)
    {
        this.detail = detail ;
    }
    public void setDie(String die)
    {
        this.die = die ;
    }
    public void setFlash_id(String flash_id)
    {
        this.flash_id = flash_id ;
    }
    public void setName(String name)
    {
        this.name = name ;
    }
    public void setSiteid(String siteid)
    {
        this.siteid = siteid ;
    }
    public void setThumb_id(String thumb_id)
    {
        this.thumb_id = thumb_id ;
    }
    public void setThumb_url(String thumb_url)
    {
        this.thumb_url = thumb_url ;
    }
}
