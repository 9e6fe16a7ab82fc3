// Stand-in for outside code: phone maker push SDK, written from its callers. This device has no such
// push service, so no messages arrive.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MiPushMessage implements Serializable {
    private String messageId;
    private String content;
    private String title;
    private String description;
    private Map<String, String> extra = new HashMap<>();

    public String getMessageId() { return messageId; }
    public String getContent() { return content; }
    public String getTitle() { return title; }
    public String getDescription() { return description; }
    public Map<String, String> getExtra() { return extra; }

    @Override
    public String toString() {
        return "MiPushMessage{messageId=" + messageId + ", title=" + title + ", content=" + content + "}";
    }
}
