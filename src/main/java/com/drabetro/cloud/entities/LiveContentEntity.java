/*
 * Serializable snapshot of a live feed: the int counters total, minid, digg, share and pv, a
 * boolean state, and two lists of LiveMetaDataEntity named data and staticed, each read and
 * written through plain accessors.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

public class LiveContentEntity implements Serializable
{
    private static final long serialVersionUID = 1L;
    /**
     * The counters are plain ints with no overflow or negative check, and unset ones read 0.
     */
    private int total;        
    private int minid;              
    private int digg;
    private int share;
    private int pv;
    /**
     * Primitive boolean that reads false until setState(true) is called.
     */
    private boolean state;
    private List<LiveMetaDataEntity> data;
    /**
     * Kept apart from data, so the two lists are set separately and either one may be null.
     */
    private List<LiveMetaDataEntity> staticed;
    
    /**
     * Returns the stored list, not a copy, so a caller that modifies it changes this entity.
     */
    public List<LiveMetaDataEntity> getData()
    {
        return data ;
    }
    public int getDigg()
    {
        return digg ;
    }
    public int getMinid()
    {
        return minid ;
    }
    public int getPv()
    {
        return pv ;
    }
    public int getShare()
    {
        return share ;
    }
    public List<LiveMetaDataEntity> getStaticed()
    {
        return staticed ;
    }
    public int getTotal()
    {
        return total ;
    }
    public boolean isState()
    {
        return state ;
    }
    
    public void setData(List<LiveMetaDataEntity> data)
    {
        this.data = data ;
    }
    public void setDigg(int digg)
    {
        this.digg = digg ;
    }
    public void setMinid(int minid)
    {
        this.minid = minid ;
    }
    public void setPv(int pv)
    {
        this.pv = pv ;
    }
    public void setShare(int share)
    {
        this.share = share ;
    }
    public void setState(boolean state)
    {
        this.state = state ;
    }
    public void setStaticed(List<LiveMetaDataEntity> staticed)
    {
        this.staticed = staticed ;
    }
    public void setTotal(int total)
    {
        this.total = total ;
    }
             
  
}
