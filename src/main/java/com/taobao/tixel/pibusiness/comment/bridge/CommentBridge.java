package com.taobao.tixel.pibusiness.comment.bridge;

import com.alibaba.fastjson.JSONObject;

/**
 * What the native panel reports to the page that opened it with a session id: a result (such as
 * a cancelled reply) and changes of the panel's state (opened or closed). Both go the way the
 * comment page's own callbacks go, through {@link CommentWvCallbackHandler}.
 */
public final class CommentBridge {

    private CommentBridge() {
    }

    public static void sendResult(String sessionId, boolean success, boolean keepAlive, boolean crossEngine, JSONObject params) {
        CommentWvCallbackHandler.handle(sessionId, success, keepAlive, crossEngine, params);
    }

    public static void notifyStateChange(String sessionId, boolean success, boolean keepAlive, boolean crossEngine, JSONObject params) {
        CommentWvCallbackHandler.handle(sessionId, success, keepAlive, crossEngine, params);
    }
}
