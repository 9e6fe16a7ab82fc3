// Stand-in for outside code: the analytics SDK (events go to the log; no server), written from its callers.
package com.ut.mini;

import java.util.HashMap;
import java.util.Map;

/** An event that lasts: begun, updated and ended by the tracker's listeners. */
public class UTEvent {
    private String key;
    private int eventId;
    private String scene;
    private String bizId;
    private String arg1;
    private String arg2;
    private String arg3;
    private Map<String, String> properties = new HashMap<>();
    private long beginTime;
    private String pageName;
    private boolean toLog = true;
    private boolean toTrigger;
    private Object context;

    public String getKey() { return key; }
    public void setKey(String key) { this.key = key; }
    public int getEventId() { return eventId; }
    public void setEventId(int eventId) { this.eventId = eventId; }
    public String getScene() { return scene; }
    public void setScene(String scene) { this.scene = scene; }
    public String getBizId() { return bizId; }
    public void setBizId(String bizId) { this.bizId = bizId; }
    public String getArg1() { return arg1; }
    public void setArg1(String arg1) { this.arg1 = arg1; }
    public String getArg2() { return arg2; }
    public void setArg2(String arg2) { this.arg2 = arg2; }
    public String getArg3() { return arg3; }
    public void setArg3(String arg3) { this.arg3 = arg3; }
    public Map<String, String> getProperties() { return properties; }
    public void setProperties(Map<String, String> properties) { this.properties = properties; }
    public long getBeginTime() { return beginTime; }
    public void setBeginTime(long beginTime) { this.beginTime = beginTime; }
    public String getPageName() { return pageName; }
    public void setPageName(String pageName) { this.pageName = pageName; }
    public boolean getToLog() { return toLog; }
    public void setToLog(boolean toLog) { this.toLog = toLog; }
    public boolean getToTrigger() { return toTrigger; }
    public void setToTrigger(boolean toTrigger) { this.toTrigger = toTrigger; }
    public Object getContext() { return context; }
    public void setContext(Object context) { this.context = context; }
}
