package com.taobao.tixel.pibusiness.comment.bridge;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tixel.pibusiness.comment.util.EventBroadcaster;

/**
 * Hands a result of the comment panel back to the page that opened it with a session id: the
 * result goes out as the app-local broadcast "commentsdk_wvcallback" carrying the session id,
 * success, keepAlive, flat (the result crosses engines) and the params as JSON text.
 */
public final class CommentWvCallbackHandler {

    private CommentWvCallbackHandler() {
    }

    public static void handle(String sessionId, boolean success, boolean keepAlive, boolean crossEngine, JSONObject params) {
        JSONObject data = new JSONObject();
        data.put("sessionId", sessionId);
        data.put("success", success);
        data.put("keepAlive", keepAlive);
        data.put("flat", crossEngine);
        if (params != null) {
            data.put("params", params.toJSONString());
        }
        EventBroadcaster.sendLocalBroadcast("commentsdk_wvcallback", data);
    }
}
