/*
 * Serializable holder for an integral value, a count and a list of rule entries, each set and read
 * through plain accessors without checks.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * 我的积分：总数、今天领到的和规则
 */
public class MyBuDingEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private int integral;
    private int count;
    /**
     * Null until setRule runs; the setter keeps the caller's list itself, so later edits to that
     * list show here.
     */
    private List<RuleEntity> rule;

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<RuleEntity> getRule() {
        return rule;
    }

    public void setRule(List<RuleEntity> rule) {
        this.rule = rule;
    }
}
