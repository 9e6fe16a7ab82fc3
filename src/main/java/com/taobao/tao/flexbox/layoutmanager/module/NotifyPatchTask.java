/*
 * Runnable that applies a JSON patch to a node's animation value wrapped under a data key, then
 * reports the outcome as an event under the key that matches the message. Patch exceptions are
 * logged rather than thrown.
 */
package com.taobao.tao.flexbox.layoutmanager.module;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.core.LayoutNode;
import com.taobao.tao.flexbox.layoutmanager.log.Logger;
import com.taobao.tao.flexbox.layoutmanager.ac.EngineHost.DispatchEvent;
import com.taobao.tao.flexbox.layoutmanager.jsonpatch.JsonPatchUtil;

final class NotifyPatchTask implements Runnable {
    final LayoutNode node;
    final JSONArray patch;
    final boolean forceUpdate;
    final String msg;
    final DispatchEvent bridge;
    final long token;
    final Object payload;

    NotifyPatchTask(LayoutNode dc1, JSONArray jSONArray, boolean z, String s, DispatchEvent c1, long val, Object p) {
        this.node = dc1;
        this.patch = jSONArray;
        this.forceUpdate = z;
        this.msg = s;
        this.bridge = c1;
        this.token = val;
        this.payload = p;
    }

    @Override
    public void run() {
        // Wrapping the value under the data key lets the patch address the whole value through
        // that key.
        JSONObject model = new JSONObject();
        model.put("data", this.node.getAnimationValue());

        boolean isPatchSucceed = false;
        try {
            isPatchSucceed = JsonPatchUtil.apply(this.patch, model);
        } catch (Exception e) {
            Logger.e("TNode", e.getMessage());
        }
        // An event is sent when the patch applied or when forced; with apply returning false and
        // forceUpdate false, nothing is reported.
        if (isPatchSucceed || this.forceUpdate) {
            String key = this.node.findKeyByValue(this.msg);
            // The value is taken from the patched wrapper so the report holds the result of patching.
            Object value = isPatchSucceed ? model.get("data") : this.node.getAnimationValue();
            this.node.reportEvent(this.bridge, key, this.token, value, this.payload, this.forceUpdate);
        }
    }
}
