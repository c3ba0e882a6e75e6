/*
 * Serializable record of one invite entry, a member name, a created String and an invited flag,
 * each read and written through plain accessors.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

public class IncheckInviteEntity implements Serializable
{
    private String membername ;
    private String created ;
    /**
     * Primitive boolean, so an entry reads as not invited until setInvited(true) is called.
     */
    private boolean invited ;
    
    public String getCreated()
    {
        return created ;
    }
    public String getMembername()
    {
        return membername ;
    }
    public boolean isInvited()
    {
        return invited ;
    }
    public void setCreated(String created)
    {
        this.created = created ;
    }
    public void setInvited(boolean invited)
    {
        this.invited = invited ;
    }
    public void setMembername(String membername)
    {
        this.membername = membername ;
    }
    
}
