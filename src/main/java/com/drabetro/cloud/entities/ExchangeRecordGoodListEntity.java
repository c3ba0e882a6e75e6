/*
 * Wraps one page of exchange records. list holds the items, while total is a separate count that
 * is never derived from list, so they can differ: for example, total 40 with 10 items in list.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * 兑换记录的一页
 */
public class ExchangeRecordGoodListEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<ExchangeRecordGood> list;
    /**
     * Defaults to 0 when the source leaves it out.
     */
    private int total;

    public List<ExchangeRecordGood> getList() {
        return list;
    }

    public void setList(List<ExchangeRecordGood> list) {
        this.list = list;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
