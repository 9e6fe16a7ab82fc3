/*
 * Serializable holder that pairs an experiment data string with a list of beta experiment groups.
 * It is filled either through the two-argument constructor or through the no-argument constructor
 * plus setters. No field is validated, and the list reference is stored as passed, not copied.
 */
package com.alibaba.ut.abtest.event.internal;

import com.alibaba.ut.abtest.internal.bucketing.model.ExperimentGroupPO;

import java.io.Serializable;
import java.util.List;

public class ExperimentData implements Serializable {
    /**
     * Beta实验分组
     */
    private List<ExperimentGroupPO> betaExperimentGroups;

    /**
     * 实验数据
     */
    private String experimentData;

    public ExperimentData() {

    }

    public ExperimentData(String experimentData, List<ExperimentGroupPO> betaExperimentGroups) {
        this.experimentData = experimentData;
        this.betaExperimentGroups = betaExperimentGroups;
    }

    public List<ExperimentGroupPO> getBetaExperimentGroups() {
        return betaExperimentGroups;
    }

    public void setBetaExperimentGroups(List<ExperimentGroupPO> betaExperimentGroups) {
        this.betaExperimentGroups = betaExperimentGroups;
    }

    public String getExperimentData() {
        return experimentData;
    }

    public void setExperimentData(String experimentData) {
        this.experimentData = experimentData;
    }
}
