/*
 * Runnable that applies a JSON patch to a layout node's animation value in place, then sends that
 * value as an event with the stored force-update flag.
 */
package com.taobao.tao.flexbox.layoutmanager.module;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.taobao.tao.flexbox.layoutmanager.core.LayoutNode;
import com.taobao.tao.flexbox.layoutmanager.jsonpatch.JsonPatchUtil;

final class ApplyPatchTask implements Runnable {
    final JSONArray patch;
    final LayoutNode node;
    final boolean forceUpdate;

    ApplyPatchTask(JSONArray jSONArray, LayoutNode dc1, boolean z) {
        this.patch = jSONArray;
        this.node = dc1;
        this.forceUpdate = z;
    }

    @Override
    public void run() {
        // The cast expects the animation value to be JSON; any other type throws
        // ClassCastException here.
        JSON value = (JSON) this.node.getAnimationValue();
        JsonPatchUtil.apply(this.patch, value);

        // The value is fetched again after the patch step instead of reusing the local.
        this.node.sendEvent(this.node.getAnimationValue(), this.forceUpdate);
    }
}
