/*
 * Serializable settings record with the String fields spreadpic, qrcodeurl, downloadurl, id and
 * siteid and the two int flags isfloat and login, each reached through plain accessors.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * 邀请码
 *    
 */
public class InviteSettingEntity implements Serializable
{
    
    
    private static final long serialVersionUID = 1L;
    
    public String getDownloadurl()
    {
        return downloadurl ;
    }
    public String getId()
    {
        return id ;
    }
    /**
     * isfloat and login are ints, so 0 comes back both when the value was given as 0 and when it
     * was never set.
     */
    public int getIsfloat()
    {
        return isfloat ;
    }
    public int getLogin()
    {
        return login ;
    }
    public String getQrcodeurl()
    {
        return qrcodeurl ;
    }
    public String getSiteid()
    {
        return siteid ;
    }
    public String getSpreadpic()
    {
        return spreadpic ;
    }

    public void setDownloadurl(String downloadurl)
    {
        this.downloadurl = downloadurl ;
    }
    public void setId(String id)
    {
        this.id = id ;
    }
    public void setIsfloat(int isfloat)
    {
        this.isfloat = isfloat ;
    }
    public void setLogin(int login)
    {
        this.login = login ;
    }
    public void setQrcodeurl(String qrcodeurl)
    {
        this.qrcodeurl = qrcodeurl ;
    }
    public void setSiteid(String siteid)
    {
        this.siteid = siteid ;
    }
    public void setSpreadpic(String spreadpic)
    {
        this.spreadpic = spreadpic ;
    }

    /**
     * The fields are declared below the accessors, which Java allows. Their order does not affect
     * default serialization, because fields are matched by name and type.
     */
    private String spreadpic;
    private String qrcodeurl;
    private String id;
    private int isfloat;
    private String siteid;
    private String downloadurl;
    private int login;
    
}
