/*
 * Builds a JSON event for one layout node and, when run, hands it to the engine host's dispatcher
 * under the name acName.nodeName.msg. The constructor only stores its arguments, and run reads the
 * node and its root at that moment. The message carries the node's extra attrs, target id, a
 * timestamp, params, msg, the root's id as instanceId, the keypath and any track props. The root's
 * nodeContext holds two counters that gate whether data and options go out; run sets them to 1, so
 * only a dispatch made while they are still at or below 0 includes them. A non-null callback is
 * registered on the node under msg before the event is sent.
 */
package com.taobao.tao.flexbox.layoutmanager.core;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.FeatureFlags;
import com.taobao.tao.flexbox.layoutmanager.playback.PlaybackCallback;
import com.taobao.tao.flexbox.layoutmanager.ac.EngineHost;
import com.taobao.tao.flexbox.layoutmanager.log.Logger;

import java.util.Map;

class DispatchTask implements Runnable {
    final Engine engine;
    final LayoutNode node;
    final Map params;
    final String msg;
    final PlaybackCallback callback;

    DispatchTask(Engine engine, LayoutNode node, Map params, String msg, PlaybackCallback callback) {
        this.engine = engine;
        this.node = node;
        this.params = params;
        this.msg = msg;
        this.callback = callback;
    }


    @Override
    public void run() {
        LayoutNode rootNode = node.getRoot();
        JSONObject dispatchMsg = new JSONObject();
        if (node.nodeData != null && node.nodeData.extraAttrs != null) {
            dispatchMsg.put("attrs", node.nodeData.extraAttrs);
        }
        dispatchMsg.put("target", node.getNodeId());
        // System.nanoTime gives a monotonic reading for measuring intervals, not a wall-clock
        // time.
        dispatchMsg.put("time", System.nanoTime());
        dispatchMsg.put("params", params);
        dispatchMsg.put("msg", msg);
        dispatchMsg.put("instanceId", rootNode.getNodeId());
        String keypath = node.getCellName();
        // With the fix-keypath feature flag on, a null cell name stops the dispatch after logging;
        // with the flag off, the event is sent with a null keypath.
        if (keypath == null) {
            if (FeatureFlags.isFixKeypathEnabled()) {
                Logger.e(node.getType() + " keypath is null");
                return;
            }
        }
        dispatchMsg.put("keypath", keypath);
        if (node.getTrackMap() != null) {
            dispatchMsg.put("props", node.getTrackMap());
        }
        // The first dispatch of a root also carries its data and options
        int version = rootNode.nodeContext.version;
        dispatchMsg.put("version", version);
        if (version <= 0) {
            Object data = rootNode.getAnimationValue();
            dispatchMsg.put("data", data);
            rootNode.nodeContext.version = 1;
        }
        if (rootNode.nodeContext.optionsVersion <= 0) {
            dispatchMsg.put("options", rootNode.nodeContext.options);
            rootNode.nodeContext.optionsVersion = 1;
        }
        // The callback is stored on the node keyed by msg, so a later setPendingResponse with the
        // same msg on this node replaces it.
        if (callback != null) {
            node.setPendingResponse(msg, callback);
        }
        EngineHost.DispatchEvent event = new EngineHost.DispatchEvent(engine.engineHost, dispatchMsg,
             null);
        engine.engineHost.getDispatcher().dispatch(node.getAcName() + "." + node.getNodeName() + "." + msg,
             node, event, true);
    }
}
