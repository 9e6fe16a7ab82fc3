// Stand-in for the video SDK's protocol configuration model.
package com.taobao.avplayer.core.protocol;

import org.json.JSONObject;

/** The "configuration" part of a video's interactive protocol (an empty one when absent). */
public class ProtocolConfig {
    private final JSONObject data;

    public ProtocolConfig(JSONObject data) {
        this.data = data == null ? new JSONObject() : data;
    }

    public JSONObject getData() {
        return data;
    }
}
