/*
 * Collects the timings of one process under a business name. It keeps five first-write-wins stage
 * maps, two running-average maps, a last-value map, "key:value" strings and free-form arguments,
 * and serializes everything to JSON with fastjson. The start time is fixed in the constructor,
 * while the end time and process name are set afterwards through setters.
 */
package com.alibaba.android.umbrella.performance;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProcessEntity implements Serializable {
    public String processName;
    public String bizName;
    /**
     * Private and has no setter, so only the constructor sets it; fastjson still emits it through
     * getStartTime.
     */
    private long startTime;
    public long endTime;
    public Map<String, Long> stageOne;
    public Map<String, Long> stageTwo;
    public Map<String, Long> stageThree;
    public Map<String, Long> stageFour;
    public Map<String, Long> stageFive;

    public Map<String, Long> averageOne;
    public Map<String, Long> averageTwo;

    public Map<String, Long> latestValues;

    public List<String> keyValues;
    public Map<String, String> args;

    public ProcessEntity(String bizName, long startTime) {
        this.bizName = bizName;
        this.startTime = startTime;
        this.stageOne = new HashMap<String, Long>();
        this.stageTwo = new HashMap<String, Long>();
        this.stageThree = new HashMap<String, Long>();
        this.stageFour = new HashMap<String, Long>();
        this.stageFive = new HashMap<String, Long>();
        this.averageOne = new HashMap<String, Long>();
        this.averageTwo = new HashMap<String, Long>();
        this.keyValues = new ArrayList<>();
        this.args = new HashMap<String, String>();
        this.latestValues = new HashMap<String, Long>();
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

    //添加kv，流程附属参数
    public void addKeyValue(String key, String value) {
        // Entries are kept in insertion order and duplicates are not removed; a null or empty key
        // or value drops the pair.
        if (keyValues != null &&
                !TextUtils.isEmpty(key) &&
                !TextUtils.isEmpty(value)) {
            // For example, key "net" with value "wifi" is stored as "net:wifi".
            String s = key + ":" + value;
            keyValues.add(s);
        }
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    /**
     * The first cost recorded for a name wins, and later calls with the same name are ignored.
     * Empty names and costs of zero or less are dropped.
     */
    public void recordStageOne(String stageName, long cost_time) {
        if (stageOne != null &&
                !stageOne.containsKey(stageName) &&
                !TextUtils.isEmpty(stageName) &&
                cost_time > 0) {
            stageOne.put(stageName, cost_time);
        }
    }

    /**
     * Follows the same first-write-wins rule as stage one, on its own map; stages three to five do
     * the same.
     */
    public void recordStageTwo(String stageName, long cost_time) {
        if (stageTwo != null &&
                !stageTwo.containsKey(stageName) &&
                !TextUtils.isEmpty(stageName) &&
                cost_time > 0) {
            stageTwo.put(stageName, cost_time);
        }
    }

    public void recordStageThree(String stageName, long cost_time) {
        if (stageThree != null &&
                !stageThree.containsKey(stageName) &&
                !TextUtils.isEmpty(stageName) &&
                cost_time > 0) {
            stageThree.put(stageName, cost_time);
        }
    }

    public void recordStageFour(String stageName, long cost_time) {
        if (stageFour != null &&
                !stageFour.containsKey(stageName) &&
                !TextUtils.isEmpty(stageName) &&
                cost_time > 0) {
            stageFour.put(stageName, cost_time);
        }
    }

    public void recordStageFive(String stageName, long cost_time) {
        if (stageFive != null &&
                !stageFive.containsKey(stageName) &&
                !TextUtils.isEmpty(stageName) &&
                cost_time > 0) {
            stageFive.put(stageName, cost_time);
        }
    }

    public void recordAverageOne(String type, long cost_time) {
        if (averageOne != null &&
                !TextUtils.isEmpty(type) &&
                cost_time > 0) {
            if (averageOne.containsKey(type)) {
                long v = averageOne.get(type);
                // This is a pairwise halving rather than a true mean, so newer samples weigh more.
                // For example, 100 then 300 gives 200, and a further 50 gives 125. Integer
                // division truncates, so 100 then 101 stays 100.
                v = (v + cost_time) / 2;
                averageOne.put(type, v);
            } else {
                averageOne.put(type, cost_time);
            }
        }

    }

    public void recordAverageTwo(String type, long cost_time) {
        if (averageTwo != null &&
                !TextUtils.isEmpty(type) &&
                cost_time > 0) {
            // Uses the same halving as recordAverageOne, kept on a separate map.
            if (averageTwo.containsKey(type)) {
                long v = averageTwo.get(type);
                v = (v + cost_time) / 2;
                averageTwo.put(type, v);
            } else {
                averageTwo.put(type, cost_time);
            }
        }

    }

    /**
     * Unlike the stage and average methods, zero is accepted here, and each call overwrites the
     * previous value for the type.
     */
    public void recordLatest(String type, long value) {
        if (latestValues != null &&
                !TextUtils.isEmpty(type) &&
                value >= 0) {
            latestValues.put(type, value);
        }

    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * Public fields are emitted, and so are getter-backed properties such as startTime.
     */
    public String toJsonString() {
        return JSON.toJSONString(this);
    }

}
