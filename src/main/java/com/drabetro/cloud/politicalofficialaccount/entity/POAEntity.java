/*
 * Groups one response: a list of question items, a PlatformItemListEntity, recommended accounts as
 * POADetailEntity and a version string. All of it is exposed through plain getters and setters
 * with no checks.
 */
package com.drabetro.cloud.politicalofficialaccount.entity;

import com.drabetro.cloud.officialaccount.entity.PlatformItemListEntity;

import java.io.Serializable;
import java.util.List;

public class POAEntity implements Serializable {
    private List<POAItemEntity> faq;
    private PlatformItemListEntity list;
    /**
     * This uses the same element type as POAListEntity.data, so recommended accounts carry the
     * full account profile.
     */
    private List<POADetailEntity> recommend;
    private String version;

    public List<POAItemEntity> getFaq() {
        return this.faq;
    }

    public PlatformItemListEntity getList() {
        return this.list;
    }

    public List<POADetailEntity> getRecommend() {
        return this.recommend;
    }

    public String getVersion() {
        return this.version;
    }

    public void setFaq(List<POAItemEntity> faq) {
        this.faq = faq;
    }

    public void setList(PlatformItemListEntity list) {
        this.list = list;
    }

    public void setRecommend(List<POADetailEntity> recommend) {
        this.recommend = recommend;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
