package com.taobao.taopai.tracking;

import java.util.Map;

/**
 * Records what the pages of a mission do (functions with their duration and outcome) and commits
 * it as the mission's usage record.
 */
public abstract class TixelMission {

    public abstract void setDebugStatistics(boolean enable);

    public abstract void setNeedFaceCollector(boolean need);

    public abstract void setNeedCompositorCollector(boolean need);

    public abstract void functionStart(String key);

    public abstract void functionEnd(String key, boolean successful, Throwable throwable, Map<String, Object> params);

    public abstract void functionEnd(String key, boolean successful, Throwable throwable);

    public abstract void functionEnd(String key, Map<String, Object> result);

    public abstract void functionEnd(String key);

    public abstract void commit(String action, String useTime);

    public abstract void commit(String key);
}
