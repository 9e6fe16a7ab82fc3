package com.taobao.tao.flexbox.layoutmanager.core;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.ac.EngineHost;
import com.taobao.tao.flexbox.layoutmanager.playback.PlaybackCallback;

import java.util.Map;

/**
 * Runs the handler that a node's event attribute names: "$module.method" calls the module through
 * the engine host with the message's args; the module's answer goes to the message's callback, if
 * it has one, else to the handlers that the node's "onsuccess" attribute names (separated by ";"),
 * in order, each called with {"success": true, "data": the answer}. A node with a "result" attribute
 * also keeps the answer's values in the page's data under that name, and the page is rendered again.
 * An event attribute "data" makes the message's args (those the app sends the page) the page's data: the page
 * is rendered again with them, as a render request.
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
        if ("data".equals(handler) && args != null) {
            engine.enqueueRender(null, name, 0L, receiver, null, new JSONObject(args), null, null, false);
            return true;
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
        Object result = receiver.getAttr("result");
        if (answerTo == null && (onSuccess instanceof String || result instanceof String)) {
            answerTo = new SuccessHandlers(engine, receiver, onSuccess instanceof String ? (String) onSuccess : "");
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
            Object result = node.getAttr("result");
            if (result instanceof String && data instanceof Map) {
                keep((String) result, (Map<?, ?>) data);
            }
            for (String handler : handlers.split(";")) {
                if (handler.trim().isEmpty()) {
                    continue;
                }
                JSONObject args = new JSONObject();
                args.put("success", true);
                args.put("data", data);
                engine.getAcManager().callModule(handler.trim(), node, args, new CallbackAnswer(null));
            }
        }

        @Override
        public void onError(Object error) {
        }

        /**
         * Puts the answer's values (as JSON) into the page data's object under the name, then lays out and renders
         * the page again, its views kept (what was typed stays).
         */
        private void keep(String name, Map<?, ?> answer) {
            LayoutNode page = node.getRoot();
            Object item = page.getNodeData().item;
            JSONObject data = new JSONObject();
            if (item instanceof Map) {
                data.putAll((Map) item);
            }
            JSONObject kept = new JSONObject();
            if (data.get(name) instanceof Map) {
                kept.putAll((Map) data.get(name));
            }
            for (Map.Entry<?, ?> e : answer.entrySet()) {
                kept.put(String.valueOf(e.getKey()), JSON.toJSON(e.getValue()));
            }
            data.put(name, kept);
            rebind(page, item, data);
            TreeBuilder.layoutAndRender(page);
        }

        /** The nodes bound to the page's data take the new data: their attributes are resolved again. */
        private static void rebind(LayoutNode n, Object old, Object data) {
            if (n.getNodeData().item == old) {
                n.getNodeData().setItem(data);
                n.markLayoutDirty(true);
                n.markRenderDirty();
            }
            for (LayoutNode child : n.getChildren()) {
                rebind(child, old, data);
            }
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
