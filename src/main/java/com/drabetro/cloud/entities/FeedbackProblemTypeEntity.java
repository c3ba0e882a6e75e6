/*
 * Pairs a display name with an int key for one feedback problem type. The two-argument constructor
 * fills both at once; the empty one leaves name null and key 0 until setters or a deserializer
 * fill them.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * 反馈的问题类型
 */
public class FeedbackProblemTypeEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private int key;

    public FeedbackProblemTypeEntity() {
    }

    public FeedbackProblemTypeEntity(String name, int key) {
        this.name = name;
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }
}
