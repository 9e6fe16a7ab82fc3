// Stand-in for outside code: push SDK's message record, written from its callers.
package com.uc.push.data;

import java.util.Map;

/** One push message as received: what to show, where a click leads, and the extra data. */
public class PushMsg {
    public String msgId;
    public String title;
    public String content;
    public String iconUrl;
    public String openUrl;
    public String cmd;
    public String bus;
    public int style;
    public Map<String, String> extraData;
    public String busCmd;
    public String busData;
    public String sourceId;
    public String channel;
}
