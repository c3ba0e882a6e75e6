/*
 * Serializable group of GoodsEntity items under a module_name.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 *偏好商品实体
 *    
 */
public class ModuleLoopEntity implements Serializable
{
    private static final long serialVersionUID = 1L;
    
    
    private String module_name;
    /**
     * Serializing a module also writes each GoodsEntity in module_data, and the list is stored and
     * returned by reference, not copied.
     */
    private List<GoodsEntity> module_data;

    public List<GoodsEntity> getModule_data()
    {
        return module_data ;
    }

    public String getModule_name()
    {
        return module_name ;
    }

    public void setModule_data(List<GoodsEntity> module_data)
    {
        this.module_data = module_data ;
    }

    public void setModule_name(String module_name)
    {
        this.module_name = module_name ;
    }
   
}
