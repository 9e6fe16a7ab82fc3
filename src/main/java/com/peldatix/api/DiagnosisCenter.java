package com.peldatix.api;

import android.content.Context;

/**
 * 客户端通过initialize(Context)，完成诊断功能的初始化。
 */
public interface DiagnosisCenter {

    /**
     * 初始化诊断功能
     */
    void initialize(Context app);

    /**
     * 返回错误和告警监听器
     */
    MessageListener getReporter();

    /**
     * 返回埋点数据收集器
     */
    ReportSink getCollector();

    /**
     * 事件起搏来源
     */
    Starter getStarter();

}
