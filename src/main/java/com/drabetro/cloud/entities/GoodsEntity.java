/*
 * Holds one goods record as plain mutable state, where each field has a matching getter and setter
 * that read or write it with no check, conversion or default, so a null that is set is a null that
 * is returned. Nearly every value is kept as a String, including ones that look numeric such as
 * market_price, inventory and integral, so any caller doing arithmetic has to parse them and
 * handle null or non-numeric text itself. islimit is the only primitive field and reads 0 until
 * set. The record nests a ShareEntity and is Serializable, so serializing an instance also writes
 * share.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

public class GoodsEntity implements Serializable
{
    
    /**
     * Fixed at 1, so adding or removing fields does not change the stream version. Older
     * serialized instances still load: fields that were removed are skipped, and new ones take
     * their defaults (null, or 0 for islimit).
     */
    private static final long serialVersionUID = 1L;
    private String thumb_id ;
    private String goods_id ;
    private String keyword ;
    private String market_price ;
    private String inventory ;
    private String name ;
    private String type ;
    /**
     * times_day, times_pp and times_pp_type are separate Strings, as are times_day_limit and
     * times_day_tmp further down, and no method here keeps them consistent with each other.
     */
    private String times_day ;
    private String times_pp ;
    private String times_pp_type ;
    private String description ;
    private String state ;
    /**
     * on_time, created, off_time and now_time are stored as given, and no format or order between
     * them is enforced here.
     */
    private String on_time ;
    private String created ;
    private String die ;
    private String off_time ;
    private String detail ;
    private String siteid ;
    private String thumb_url ;
    private String note ;
    /**
     * Primitive int, unlike the fields around it, so an unset value reads as 0 rather than null,
     * and a caller cannot tell "not supplied" from an explicit 0.
     */
    private int islimit;
    /**
     * Kept as a String even though it sits beside the int islimit, and nothing here links the two
     * or checks either against integral.
     */
    private String limit_integral; 
    private String now_time ;
    private String integral ;
    private String times_day_limit ;
    private String times_day_tmp ;
    private String rules ;
    /**
     * When share is non-null it is written along with this object, so ShareEntity must implement
     * Serializable or writeObject throws NotSerializableException.
     */
    private ShareEntity share ;
    
    public String getCreated()
    {
        return created ;
    }
    public String getDescription()
    {
        return description ;
    }
    public String getDetail()
    {
        return detail ;
    }
    public String getDie()
    {
        return die ;
    }
    public String getGoods_id()
    {
        return goods_id ;
    }
    public String getIntegral()
    {
        return integral ;
    }
    public String getInventory()
    {
        return inventory ;
    }
    public int getIslimit()
    {
        return islimit ;
    }
    public String getKeyword()
    {
        return keyword ;
    }
    public String getLimit_integral()
    {
        return limit_integral ;
    }
    public String getMarket_price()
    {
        return market_price ;
    }
    public String getName()
    {
        return name ;
    }
    public String getNote()
    {
        return note ;
    }
    public String getNow_time()
    {
        return now_time ;
    }
    public String getOff_time()
    {
        return off_time ;
    }
    public String getOn_time()
    {
        return on_time ;
    }
    public String getRules()
    {
        return rules ;
    }
    /**
     * Returns the stored reference itself, so any change a caller makes to the ShareEntity is seen
     * through this object too.
     */
    public ShareEntity getShare()
    {
        return share ;
    }
    public String getSiteid()
    {
        return siteid ;
    }
    public String getState()
    {
        return state ;
    }
    public String getThumb_id()
    {
        return thumb_id ;
    }
    public String getThumb_url()
    {
        return thumb_url ;
    }
    public String getTimes_day()
    {
        return times_day ;
    }
    public String getTimes_day_limit()
    {
        return times_day_limit ;
    }
    public String getTimes_day_tmp()
    {
        return times_day_tmp ;
    }
    public String getTimes_pp()
    {
        return times_pp ;
    }
    public String getTimes_pp_type()
    {
        return times_pp_type ;
    }
    public String getType()
    {
        return type ;
    }
    /**
     * Setters assign directly, so the last write wins and null is accepted.
     */
    public void setCreated(String created)
    {
        this.created = created ;
    }
    public void setDescription(String description)
    {
        this.description = description ;
    }
    public void setDetail(String detail)
    {
        this.detail = detail ;
    }
    public void setDie(String die)
    {
        this.die = die ;
    }
    public void setGoods_id(String goods_id)
    {
        this.goods_id = goods_id ;
    }
    public void setIntegral(String integral)
    {
        this.integral = integral ;
    }
    public void setInventory(String inventory)
    {
        this.inventory = inventory ;
    }
    public void setIslimit(int islimit)
    {
        this.islimit = islimit ;
    }
    public void setKeyword(String keyword)
    {
        this.keyword = keyword ;
    }
    public void setLimit_integral(String limit_integral)
    {
        this.limit_integral = limit_integral ;
    }
    public void setMarket_price(String market_price)
    {
        this.market_price = market_price ;
    }
    public void setName(String name)
    {
        this.name = name ;
    }
    public void setNote(String note)
    {
        this.note = note ;
    }
    public void setNow_time(String now_time)
    {
        this.now_time = now_time ;
    }
    public void setOff_time(String off_time)
    {
        this.off_time = off_time ;
    }
    public void setOn_time(String on_time)
    {
        this.on_time = on_time ;
    }
    public void setRules(String rules)
    {
        this.rules = rules ;
    }
    public void setShare(ShareEntity share)
    {
        this.share = share ;
    }
    public void setSiteid(String siteid)
    {
        this.siteid = siteid ;
    }
    public void setState(String state)
    {
        this.state = state ;
    }
    public void setThumb_id(String thumb_id)
    {
        this.thumb_id = thumb_id ;
    }
    public void setThumb_url(String thumb_url)
    {
        this.thumb_url = thumb_url ;
    }
    public void setTimes_day(String times_day)
    {
        this.times_day = times_day ;
    }
    public void setTimes_day_limit(String times_day_limit)
    {
        this.times_day_limit = times_day_limit ;
    }
    public void setTimes_day_tmp(String times_day_tmp)
    {
        this.times_day_tmp = times_day_tmp ;
    }
    public void setTimes_pp(String times_pp)
    {
        this.times_pp = times_pp ;
    }
    public void setTimes_pp_type(String times_pp_type)
    {
        this.times_pp_type = times_pp_type ;
    }
    public void setType(String type)
    {
        this.type = type ;
    }
    
}
