/*
 * Serializable page of invite-code rows, a list of InviteCodeItem plus two totals.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * 邀请码
 *    
 */
public class InviteCodeEntity implements Serializable
{
    private static final long serialVersionUID = 1L;
    private List<InviteCodeItem> list ;
    /**
     * count is an int and listtotal is a String. They are set separately, and nothing here
     * compares either one with list.size().
     */
    private int count;
    private String listtotal;

    public int getCount()
    {
        return count ;
    }
    public List<InviteCodeItem> getList()
    {
        return list ;
    }
    public String getListtotal()
    {
        return listtotal ;
    }
    public void setCount(int count)
    {
        this.count = count ;
    }
    public void setList(List<InviteCodeItem> list)
    {
        this.list = list ;
    }
    public void setListtotal(String listtotal)
    {
        this.listtotal = listtotal ;
    }

}
