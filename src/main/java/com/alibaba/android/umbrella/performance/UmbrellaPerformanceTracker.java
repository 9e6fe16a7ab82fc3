/*
 * Static entry point for committing custom performance points. The single-point overloads wrap a
 * name and weight into a one-entry map. The map overload validates its input, consults the
 * TraceConfig switches, then builds a point with PerformancePointBuilder and hands it to
 * PerformanceEngine.
 */
package com.alibaba.android.umbrella.performance;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.android.umbrella.trace.PerformancePointBuilder;
import com.alibaba.android.umbrella.trace.TraceConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 性能相关信息点
 */
@Keep
public class UmbrellaPerformanceTracker {

    @Deprecated
    public static void register(String bizName, String serviceId, List<String> points) {
    }

    public static void addArgs(String bizName, String serviceId, Map<String, String> args) {
    }

    /**
     * 提交自定义性能事件
     */
    @SuppressLint("UseValueOf")
    public static void commitPerformancePoint(String bizName, String serviceId, String pointName, long weights, Map<String, String> extras) {

        Map<String, Long> points = new HashMap<>();
        // The boxing is explicit; the SuppressLint annotation silences the lint check that prefers
        // Long.valueOf.
        points.put(pointName, new Long(weights));
        commitPerformancePoint(bizName, serviceId, points, extras);
    }

    /**
     * 提交自定义性能事件
     */
    public static void commitPerformancePoint(String bizName, String serviceId, Map<String, Long> points, Map<String, String> args) {

        // Missing business or service names, or a null or empty points map, return silently
        // without reporting anything.
        if (TextUtils.isEmpty(bizName) || TextUtils.isEmpty(serviceId)
                || points == null || points.size() < 1) {
            return;
        }

        // The global performance switch is checked before anything else, so when it is off no
        // point is sent.
        if (TraceConfig.isPerformanceDisabled()) {
            return;
        }

        // When global upload is on and this call is sampled, the per-service check is skipped, so
        // even a service that is not enabled gets uploaded.
        if (TraceConfig.isGlobalUploadEnabled() && TraceConfig.isGlobalUploadSampled()) {
            // 开启全局上传
        } else {
            if (!(TraceConfig.isServiceEnabled(bizName, serviceId))) {
                return;
            }
        }

        // The args map may be null here; it is passed to the builder as it is.
        PerformanceEngine.commitPerformancePoint(PerformancePointBuilder.build(bizName, serviceId, points, args));
    }


    public static void commitPerformancePoint(String bizName, String serviceId, String pointName, long weights) {
        // Passes null extras, so the point carries no arguments.
        commitPerformancePoint(bizName, serviceId, pointName, weights, null);
    }


    public static void start(String bizName, String serviceId, String processName) {
    }

    public static void start(String bizName, String serviceId, String processName, long startTime) {
    }

    public static void start(String bizName, String serviceId, String processName, long startTime, Map<String, String> args) {
    }

    public static void end(String bizName, String serviceId, String stageName) {
    }

    public static void end(String bizName, String serviceId, String stageName, long cost_time) {
    }

    public static void add(String bizName, String serviceId, String stageName, long cost_time, Map<String, String> args) {
    }

    public static void end(String bizName, String serviceId, String stageName, long cost_time, Map<String, String> args) {

    }

    public static void commit(String bizName, String serviceId) {
    }
}
