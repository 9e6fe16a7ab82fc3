// Stand-in for outside code: phone maker push SDK, written from its callers. This device has none.
package com.heytap.mcssdk.mode;

public class SubscribeResult {
    private String content;
    private String subscribeId;

    public String getContent() { return content; }
    public String getSubscribeId() { return subscribeId; }
}
