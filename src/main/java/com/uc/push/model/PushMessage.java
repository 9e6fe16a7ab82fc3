/*
 * Data model for a push message. Fields marked with JsonField take their values from the named
 * JSON keys through JsonBinder, e.g. key "text" fills content. busCmd, busData, sourceId and
 * channel carry no JsonField key and are set in code, as ClickIntentRunnable does for channel.
 * toString serializes the message through JsonBinder.
 */
package com.uc.push.model;

import androidx.annotation.NonNull;

import com.uc.push.util.json.JsonBinder;
import com.uc.push.util.json.JsonField;

import java.util.Map;

/**
 * The push message received from the push server.
 */
public class PushMessage {
    @JsonField("msgId")
    public String msgId;

    @JsonField("icon")
    public String icon;

    @JsonField("title")
    public String title;

    @JsonField("text")
    public String content;

    @JsonField("url")
    public String url;

    @JsonField("cmd")
    public String cmd;

    @JsonField("bus")
    public String bus;

    /**
     * Key for PushChannelRegistry.findChannel; registerDefaultChannel puts its NotificationSender
     * under style 1.
     */
    @JsonField("style")
    public int style;

    @JsonField("data")
    public Map<String, String> extraData;

    public String busCmd;

    public String busData;

    public String sourceId;

    public String channel;

    @NonNull
    @Override
    public String toString() {
        return JsonBinder.toString(this);
    }
}
