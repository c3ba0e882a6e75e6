/*
 * One invite-code row with invitenum, invitenumok and time, all Strings stored exactly as set.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * 邀请码
 *    
 */
public class InviteCodeItem implements Serializable
{
    /**
     * Kept as text, so any numeric comparison between invitenum and invitenumok needs the caller
     * to parse them.
     */
    private String invitenum;
    private String invitenumok;
    private String time;

    public String getInvitenum()
    {
        return invitenum ;
    }
    public String getInvitenumok()
    {
        return invitenumok ;
    }
    public String getTime()
    {
        return time ;
    }
    public void setInvitenum(String invitenum)
    {
        this.invitenum = invitenum ;
    }
    public void setInvitenumok(String invitenumok)
    {
        this.invitenumok = invitenumok ;
    }
    public void setTime(String time)
    {
        this.time = time ;
    }



}
