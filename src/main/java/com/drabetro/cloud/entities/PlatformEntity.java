/*
 * Serializable holder for one platform response: a nextpage flag, a PlatformItemListEntity,
 * ArrayLists of recommended PlatformDetailEntity and PlatformQAEntity items, and a version string.
 */
package com.drabetro.cloud.entities;

import com.drabetro.cloud.officialaccount.entity.PlatformDetailEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformItemListEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformQAEntity;

import java.io.Serializable;
import java.util.ArrayList;

/*
    此类对应为门户服务平台的核心内容
*/
public class PlatformEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * A primitive boolean, so it stays false until setNextpage is called.
     */
    private boolean nextpage;
    private PlatformItemListEntity list;
    private ArrayList<PlatformDetailEntity> recommend;
    private String version;
    private ArrayList<PlatformQAEntity> faq;

    /**
     * Getters hand back the stored ArrayList itself, so adding to or clearing it changes this
     * entity; the setters likewise keep the caller's list rather than a copy.
     */
    public ArrayList<PlatformDetailEntity> getRecommend() {
        return recommend;
    }

    public void setRecommend(ArrayList<PlatformDetailEntity> recommend) {
        this.recommend = recommend;
    }

    public PlatformItemListEntity getList() {
        return list;
    }

    public void setList(PlatformItemListEntity list) {
        this.list = list;
    }

    public boolean isNextpage() {
        return nextpage;
    }

    public void setNextpage(boolean nextpage) {
        this.nextpage = nextpage;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public ArrayList<PlatformQAEntity> getFaq() {
        return faq;
    }

    public void setFaq(ArrayList<PlatformQAEntity> faq) {
        this.faq = faq;
    }
}
