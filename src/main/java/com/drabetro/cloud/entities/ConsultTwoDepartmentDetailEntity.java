/*
 * Holds one department's profile: name, picture, two rates kept as preformatted strings, a total
 * count and a list of answered items reused from NewBrokeItem. total is stored separately and is
 * not checked against answer.size().
 */
package com.drabetro.cloud.entities;

import com.drabetro.cloud.broken.entities.NewBrokeItem;

import java.io.Serializable;
import java.util.List;

/**
 * 问政部门详情
 */
public class ConsultTwoDepartmentDetailEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String thumb;
    // 办结率
    private String finish;
    // 满意度
    private String satisfaction;
    /**
     * An int that stays 0 when never set.
     */
    private int total;
    /**
     * Reuses the NewBrokeItem type from the broken.entities package.
     */
    private List<NewBrokeItem> answer;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getFinish() {
        return finish;
    }

    public void setFinish(String finish) {
        this.finish = finish;
    }

    public String getSatisfaction() {
        return satisfaction;
    }

    public void setSatisfaction(String satisfaction) {
        this.satisfaction = satisfaction;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<NewBrokeItem> getAnswer() {
        return answer;
    }

    public void setAnswer(List<NewBrokeItem> answer) {
        this.answer = answer;
    }
}
