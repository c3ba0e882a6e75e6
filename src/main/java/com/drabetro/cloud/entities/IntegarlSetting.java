/*
 * Holds three text settings of the integral mall, stored as given with no defaults. Any of them is
 * null when the source leaves it out, so display code must allow for that.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * 积分商城的设置
 */
public class IntegarlSetting implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    // 积分的叫法
    private String credit;
    private String statement;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCredit() {
        return credit;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public String getStatement() {
        return statement;
    }

    public void setStatement(String statement) {
        this.statement = statement;
    }
}
