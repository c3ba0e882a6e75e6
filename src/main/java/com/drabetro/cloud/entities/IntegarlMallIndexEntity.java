/*
 * Gathers what one page needs: an integral String, a share block, an IntegarlSetting, looped
 * modules of GoodsEntity, a separate limit list of GoodsEntity and adv items. This class does not
 * implement Serializable, so passing it to ObjectOutputStream fails even though GoodsEntity and
 * ModuleLoopEntity do implement it.
 */
package com.drabetro.cloud.entities;

import java.util.List;

/**
 *积分商城首页面实体
 *    
 */
public class IntegarlMallIndexEntity
{
    private String integral;
    private ShareEntity share;
    private IntegarlSetting setting;
    private List<ModuleLoopEntity> module_loop;
    /**
     * GoodsEntity also appears inside each module_loop entry, so the same goods can be reached
     * through both lists, and nothing here removes duplicates.
     */
    private List<GoodsEntity> limit;
    private List<IntegarlViewPagerItem> adv;

    public List<IntegarlViewPagerItem> getAdv()
    {
        return adv ;
    }
    public String getIntegral()
    {
        return integral ;
    }
    public List<GoodsEntity> getLimit()
    {
        return limit ;
    }
    public List<ModuleLoopEntity> getModule_loop()
    {
        return module_loop ;
    }
    public IntegarlSetting getSetting()
    {
        return setting ;
    }
    
    public ShareEntity getShare()
    {
        return share ;
    }
    public void setAdv(List<IntegarlViewPagerItem> adv)
    {
        this.adv = adv ;
    }
    public void setIntegral(String integral)
    {
        this.integral = integral ;
    }
    public void setLimit(List<GoodsEntity> limit)
    {
        this.limit = limit ;
    }
    public void setModule_loop(List<ModuleLoopEntity> module_loop)
    {
        this.module_loop = module_loop ;
    }
    public void setSetting(IntegarlSetting setting)
    {
        this.setting = setting ;
    }
    
    public void setShare(ShareEntity share)
    {
        this.share = share ;
    }
    
    
}
