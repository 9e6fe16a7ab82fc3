/*
 * Holds one performance record: a business name, a service id, a start time, named time points and
 * string arguments, and serializes itself to JSON with fastjson. The three-argument constructor
 * takes its start time from SystemClock.uptimeMillis, which counts milliseconds since boot without
 * deep sleep; the four-argument one takes the start time from the caller.
 */
package com.alibaba.android.umbrella.performance;

import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PerformanceEntity implements Serializable {
    protected long startTime;
    public String bizName;
    public String serviceId;
    public Map<String, Long> points;
    public Map<String, String> args;

    public PerformanceEntity(String biz, String id, List<String> points) {
        this(biz, id, points, SystemClock.uptimeMillis());
    }

    public PerformanceEntity(String biz, String id, List<String> points, long startTime) {
        this.bizName = biz;
        this.serviceId = id;
        this.points = new HashMap<>();
        this.args = new HashMap<>();
        this.startTime = startTime;
    }

    /**
     * A null or empty map is skipped; otherwise keys already present are overwritten by the new
     * values.
     */
    public void putArgs(Map<String, String> perfArgs) {
        if (null != perfArgs &&
                perfArgs.size() > 0) {

            args.putAll(perfArgs);
        }
    }

    /**
     * A null or empty name is ignored, and a repeated name replaces the earlier time.
     */
    public void addPoint(String pointName, long pointTime) {
        if (TextUtils.isEmpty(pointName)) {
            return;
        }

        this.points.put(pointName, pointTime);

    }

    public long getStartTime() {
        return startTime;
    }

    public String toJsonString() {
        return JSON.toJSONString(this);
    }


}
