/*
 * Runnable that starts an already built Mtop request and reports around it. It first reports to
 * PerfReporter how long the task waited between startTime and running. It then starts the request
 * inside a trace section and, if tracing is enabled, sends the client trace id to the request
 * callback. Finally it tells the response listener that the request has started.
 */
package com.taobao.android.layoutmanager.module;

import androidx.core.os.TraceCompat;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.ac.EngineHost;
import com.taobao.tao.flexbox.layoutmanager.core.PerfReporter;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import java.util.HashMap;
import java.util.Map;

/**
 * Mtop 请求任务
 */
final class MtopRequestTask implements Runnable {

    /**
     * 请求类型
     */
    final String requestType;
    /**
     * 初始化发起时间
     */
    final long startTime;
    final EngineHost.DispatchEvent flexInstance;
    final RemoteBusiness mtopBusiness;
    final boolean traceEnabled;
    final EngineHost.ModuleCallback requestCallback;
    final MtopModule.RequestListener responseListener;

    MtopRequestTask(String requestType, long startTime, EngineHost.DispatchEvent flexInstance, RemoteBusiness mtopBusiness, boolean traceEnabled, EngineHost.ModuleCallback requestCallback, MtopModule.RequestListener responseListener) {
        this.requestType = requestType;
        this.startTime = startTime;
        this.flexInstance = flexInstance;
        this.mtopBusiness = mtopBusiness;
        this.traceEnabled = traceEnabled;
        this.requestCallback = requestCallback;
        this.responseListener = responseListener;
    }

    @Override
    public void run() {
        long realRequestTime = System.nanoTime();
        Map<String,Object> info = new HashMap<>();
        info.put("type",requestType);
        // Queue delay in milliseconds, which requires startTime to come from System.nanoTime();
        // runs 3,000,000 ns apart report 3.
        info.put("time",(realRequestTime-startTime)/1000000L);
        PerfReporter.report(flexInstance.engine,"AsyncMtopTime",info);
        TraceCompat.beginSection("mtop request requesting");
        mtopBusiness.startRequest();
        // Fires right after startRequest returns, with trace true and with traceId only when
        // mtopProp is set.
        if (traceEnabled) {
            JSONObject data = new JSONObject();
            if (mtopBusiness.mtopProp != null) {
                data.put("traceId", mtopBusiness.mtopProp.clientTraceId);
            }
            data.put("trace", true);
            requestCallback.onCallback(flexInstance, data);
        }
        TraceCompat.endSection();
        // The null check lets callers leave out the response listener.
        MtopModule.RequestListener callback = responseListener;
        if (callback != null) {
            callback.onRequestStarted(mtopBusiness);
        }
    }
}
