/*
 * Serializable wrapper holding a single IntegarlAdvDetailEntity in detail, and the wrapped object
 * is serialized along with it.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

public class IntegarlAdvDetailEntityData implements Serializable
{
    
    private static final long serialVersionUID = 1L;
    
    private IntegarlAdvDetailEntity detail;

    public IntegarlAdvDetailEntity getDetail()
    {
        return detail ;
    }

    public void setDetail(IntegarlAdvDetailEntity detail)
    {
        this.detail = detail ;
    }
    
    
    
}
