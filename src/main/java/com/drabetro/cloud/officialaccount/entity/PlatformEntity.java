/*
 * Serializable bean for one page that combines FAQ entries, recommended account profiles and a
 * version string with a paged list of PlatformItem content. The paging state (nextpage and total)
 * lives inside the nested PlatformItemListEntity, not in this class.
 */
package com.drabetro.cloud.officialaccount.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PlatformEntity implements Serializable {
    
    private static final long serialVersionUID = 1L;
    
    private List<PlatformQAEntity> faq;
    private PlatformItemListEntity list;
    private List<PlatformDetailEntity> recommend;
    private String version;
    
    public List<PlatformQAEntity> getFaq() {
        return faq;
    }
    
    public PlatformItemListEntity getList() {
        return list;
    }
    
    public List<PlatformDetailEntity> getRecommend() {
        return recommend;
    }
    
    public String getVersion() {
        return version;
    }
    
    /**
     * This setter takes an ArrayList although the field and getter use List, so a caller holding
     * another List type has to copy it into an ArrayList first.
     */
    public void setFaq(ArrayList<PlatformQAEntity> faq) {
        this.faq = faq;
    }
    
    public void setList(PlatformItemListEntity list) {
        this.list = list;
    }
    
    public void setRecommend(List<PlatformDetailEntity> recommend) {
        this.recommend = recommend;
    }
    
    public void setVersion(String version) {
        this.version = version;
    }
}
