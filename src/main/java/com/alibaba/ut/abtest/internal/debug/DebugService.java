package com.alibaba.ut.abtest.internal.debug;

import com.alibaba.ut.abtest.internal.bucketing.model.ExperimentGroup;

import java.util.Collection;

/**
 * Stores debug keys that can be looked up by layer id, and tells whether an experiment group
 * belongs to a debug key's whitelist groups.
 */
public interface DebugService {

    /**
     * 添加debugKey
     *
     * @param debugKey
     */
    void addDebugKey(DebugKey debugKey);

    /**
     * 获取所有debugKey
     *
     * @return
     */
    Collection<DebugKey> getDebugKeys();

    /**
     * 根据layerId获取debugKey
     *
     * @param layerId
     * @return
     */
    DebugKey getDebugKeyByLayerId(long layerId);

    /**
     * 判断实验组是否属于debugKey的白名单分组
     *
     * @param experimentGroup
     * @return
     */
    boolean isWhitelistExperiment(ExperimentGroup experimentGroup);

    /**
     * 打印日志
     *
     * @param type
     * @param action
     * @param description
     * @param measure
     * @param throwable
     */
    void reportLog(String type, String action, String description, String measure, Throwable throwable);

}
