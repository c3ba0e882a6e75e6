/*
 * Serializable name and count pair, both strings.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * 积分规则的一条
 */
public class RuleEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    /**
     * A String here, while MyBuDingEntity holds its count as an int, so sums need parsing.
     */
    private String count;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
