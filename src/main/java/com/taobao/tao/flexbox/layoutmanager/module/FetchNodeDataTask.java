/*
 * Runnable that looks up a layout node by its numeric id and answers a module callback with a JSON
 * object of target and data. With no path it returns the root's animation value keyed by the
 * root's node id; with a path it returns the value at that path in the node's data, keyed by the
 * id string passed in. An unknown id sends no reply.
 */
package com.taobao.tao.flexbox.layoutmanager.module;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.core.LayoutNode;
import com.taobao.tao.flexbox.layoutmanager.ac.EngineHost.DispatchEvent;
import com.taobao.tao.flexbox.layoutmanager.ac.EngineHost.ModuleCallback;

final class FetchNodeDataTask implements Runnable {
    final String path;
    final DispatchEvent bridge;
    final String id;
    final ModuleCallback callback;

    FetchNodeDataTask(String s, DispatchEvent c1, String s1, ModuleCallback d1) {
        this.path = s;
        this.bridge = c1;
        this.id = s1;
        this.callback = d1;
    }

    @Override
    public void run() {
        // An empty or null path selects the whole-tree branch.
        if (TextUtils.isEmpty(this.path)) {
            // Integer.valueOf throws NumberFormatException when the id is not a decimal integer,
            // e.g. "12a"; that exception is not caught here.
            LayoutNode node = this.bridge.nodes.findNodeById(Integer.valueOf(this.id));
            if (node != null) {
                Object data = node.getRoot().getAnimationValue();
                JSONObject json = new JSONObject();
                json.put("target", node.getRoot().getNodeId());
                json.put("data", data);
                this.callback.respond(this.bridge, json);
                return;
            }
            return;
        }

        LayoutNode node = this.bridge.nodes.findNodeById(Integer.valueOf(this.id));
        if (node != null) {
            Object data = null;
            try {
                data = node.getNodeData().getByPath(this.path);
            } catch (Exception e) {
                // A failing path lookup is printed and answered with no data.
                e.printStackTrace();
            }
            JSONObject json = new JSONObject();
            // Here the target is the id string as received, while the other branch reports the
            // root's node id.
            json.put("target", this.id);
            json.put("data", data);
            this.callback.respond(this.bridge, json);
        }
    }
}
