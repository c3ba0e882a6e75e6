/*
 * Wraps the counts under data. ContributeCountEntity holds a total and one count per status, with
 * item_0 to item_3 labelled like the status codes 0 to 3 of ContributeItemEntity.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * 各状态的投稿数
 */
public class ContributeStatisticsEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private ContributeCountEntity data;

    public ContributeCountEntity getData() {
        return data;
    }

    public void setData(ContributeCountEntity data) {
        this.data = data;
    }

    public static class ContributeCountEntity implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Stored, not summed: with counts 2, 5, 10 and 1 the items add up to 18, yet total holds
         * whatever was set, and no code here adds them.
         */
        private int total;
        // 草稿
        private int item_0;
        // 审核中
        private int item_1;
        // 已采用
        private int item_2;
        // 退回
        private int item_3;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public int getItem_0() {
            return item_0;
        }

        public void setItem_0(int item_0) {
            this.item_0 = item_0;
        }

        public int getItem_1() {
            return item_1;
        }

        public void setItem_1(int item_1) {
            this.item_1 = item_1;
        }

        public int getItem_2() {
            return item_2;
        }

        public void setItem_2(int item_2) {
            this.item_2 = item_2;
        }

        public int getItem_3() {
            return item_3;
        }

        public void setItem_3(int item_3) {
            this.item_3 = item_3;
        }
    }
}
