/*
 * Wraps one item's detail under data. The nested ContributeContent holds an id, a title, a list of
 * thumbnail addresses, the ordered body pieces and a page address; content keeps the pieces in
 * list order, each one typed as ContributeContentItem describes.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 投稿详情应答
 */
public class ContributeDetailEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Null until set, so callers must check it before reading the nested fields.
     */
    private ContributeContent data;

    public ContributeContent getData() {
        return data;
    }

    public void setData(ContributeContent data) {
        this.data = data;
    }

    public static class ContributeContent implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * A String id, compared with equals.
         */
        private String contribution_id;
        private String title;
        /**
         * A list, so an item can have zero, one or several thumbnails.
         */
        private List<String> thumb;
        /**
         * Declared as ArrayList rather than List, so the setter accepts only that implementation.
         */
        private ArrayList<ContributeContentItem> content;
        // 详情页地址
        private String content_h5;

        public String getContribution_id() {
            return contribution_id;
        }

        public void setContribution_id(String contribution_id) {
            this.contribution_id = contribution_id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<String> getThumb() {
            return thumb;
        }

        public void setThumb(List<String> thumb) {
            this.thumb = thumb;
        }

        public ArrayList<ContributeContentItem> getContent() {
            return content;
        }

        public void setContent(ArrayList<ContributeContentItem> content) {
            this.content = content;
        }

        public String getContent_h5() {
            return content_h5;
        }

        public void setContent_h5(String content_h5) {
            this.content_h5 = content_h5;
        }
    }
}
