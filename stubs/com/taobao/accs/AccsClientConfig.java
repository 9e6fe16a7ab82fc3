// Stand-in for outside code: push connection SDK, written from its callers.
package com.taobao.accs;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AccsClientConfig {
    static final Map<String, AccsClientConfig> CONFIGS = new ConcurrentHashMap<>();

    private String tag;
    private String appKey;
    private String authCode;
    private String channelHost;
    private String inappHost;
    private int channelPubKey;
    private int inappPubKey;

    public static AccsClientConfig getConfigByTag(String tag) {
        return CONFIGS.get(tag);
    }

    public String getTag() { return tag; }
    public String getAppKey() { return appKey; }
    public String getAuthCode() { return authCode; }
    public String getChannelHost() { return channelHost; }
    public String getInappHost() { return inappHost; }
    public int getChannelPubKey() { return channelPubKey; }
    public int getInappPubKey() { return inappPubKey; }

    public static class Builder {
        private final AccsClientConfig c = new AccsClientConfig();

        public Builder setTag(String tag) { c.tag = tag; return this; }
        public Builder setAppKey(String appKey) { c.appKey = appKey; return this; }
        public Builder setAutoCode(String authCode) { c.authCode = authCode; return this; }
        public Builder setChannelHost(String host) { c.channelHost = host; return this; }
        public Builder setInappHost(String host) { c.inappHost = host; return this; }
        public Builder setChannelPubKey(int key) { c.channelPubKey = key; return this; }
        public Builder setInappPubKey(int key) { c.inappPubKey = key; return this; }

        public AccsClientConfig build() {
            return c;
        }
    }
}
