/*
 * Wraps the list of feedback problem types under infos; getInfos returns null until setInfos runs.
 */
package com.drabetro.cloud.entities;

import java.util.List;

public class FeedbackProblemTypeListEntity {
    private List<FeedbackProblemTypeEntity> infos;

    public List<FeedbackProblemTypeEntity> getInfos() {
        return infos;
    }

    public void setInfos(List<FeedbackProblemTypeEntity> infos) {
        this.infos = infos;
    }
}
