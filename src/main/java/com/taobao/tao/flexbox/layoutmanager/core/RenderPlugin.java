package com.taobao.tao.flexbox.layoutmanager.core;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.ac.EngineHost;
import com.taobao.tao.flexbox.layoutmanager.playback.PlaybackCallback;

import java.util.Map;

/**
 * Runs the handler that a node's event attribute names: "$module.method" calls the module through
 * the engine host with the message's args; the module's answer goes to the message's callback, if
 * it has one, else to the handlers that the node's "onsuccess" attribute names (separated by ";"),
 * in order, each called with {"success": true, "data": the answer}.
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
        PlaybackCallback answerTo = callback;
        Object onSuccess = receiver.getAttr("onsuccess");
        if (answerTo == null && onSuccess instanceof String) {
            answerTo = new SuccessHandlers(engine, receiver, (String) onSuccess);
        }
        return engine.getAcManager().callModule(handler, receiver, callArgs, new CallbackAnswer(answerTo));
    }

    /** Hands a successful answer to the node's "onsuccess" handlers. */
    static final class SuccessHandlers implements PlaybackCallback {
        final RenderManager engine;
        final LayoutNode node;
        final String handlers;

        SuccessHandlers(RenderManager engine, LayoutNode node, String handlers) {
            this.engine = engine;
            this.node = node;
            this.handlers = handlers;
        }

        @Override
        public void onSuccess(Object data) {
            for (String handler : handlers.split(";")) {
                JSONObject args = new JSONObject();
                args.put("success", true);
                args.put("data", data);
                engine.getAcManager().callModule(handler.trim(), node, args, new CallbackAnswer(null));
            }
        }

        @Override
        public void onError(Object error) {
        }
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
