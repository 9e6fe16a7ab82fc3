package com.taobao.tao.flexbox.layoutmanager.core;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.ac.EngineHost;
import com.taobao.tao.flexbox.layoutmanager.playback.PlaybackCallback;

import java.util.Map;

/**
 * Runs the handler that a node's event attribute names: "$module.method" calls the module through
 * the engine host with the message's args (and the node's "args" attribute under "attrs"); the
 * module's answer goes to the message's callback, if it has one.
 */
class RenderPlugin implements MessageHandler {
    final RenderManager engine;

    RenderPlugin(RenderManager engine) {
        this.engine = engine;
    }

    @Override
    public boolean onHandleTNodeMessage(LayoutNode sender, LayoutNode receiver, String name, String tips, Map args,
                                        final PlaybackCallback callback) {
        if (sender != receiver || name == null) {
            return false;
        }
        String handler = tips;
        if (handler == null) {
            Object attr = receiver.getAttr(name);
            handler = attr instanceof String ? (String) attr : null;
        }
        if (handler == null || !handler.startsWith("$")) {
            return false;
        }
        JSONObject callArgs = new JSONObject();
        if (args != null) {
            callArgs.putAll(args);
        }
        // modules answer through the event's callback without checking it, so a tap gets one too
        return engine.getAcManager().callModule(handler, receiver, callArgs, new CallbackAnswer(callback));
    }

    /** Hands a module's answer to the message's callback. */
    static final class CallbackAnswer implements EngineHost.ModuleCallback {
        final PlaybackCallback callback;

        CallbackAnswer(PlaybackCallback callback) {
            this.callback = callback;
        }

        @Override
        public void respond(EngineHost.DispatchEvent event, Object data) {
            if (callback == null) {
                return;
            }
            if (data instanceof EngineHost.CallbackError) {
                callback.onError(data);
            } else {
                callback.onSuccess(data);
            }
        }
    }
}
