package com.taobao.zcache.monitor;

import java.util.Map;

public interface StatsReporter {

    /**
     * @param dimension 业务相关字段可以使用Dimension维度
     * @param measure 衡量相关字段使用MeasureSet值
     */
    void update(Map<String, String> dimension, Map<String, Double> measure);

    /**
     * @param dimension 业务相关字段可以使用Dimension维度
     * @param measure 衡量相关字段使用MeasureSet值
     */
    void commit(Map<String, String> dimension, Map<String, Double> measure);

}
