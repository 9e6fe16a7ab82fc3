// Stand-in for outside code: the PopLayer popup service. This build shows no popup layers.
package com.alibaba.poplayer;

import com.alibaba.fastjson.JSONObject;

/** The popup layer service; no layer is ever shown in this build. */
public final class PopLayer {
    /** Prefix of the broadcasts PopLayer sends about its layers. */
    public static final String ACTION_OUT_PREFIX = "com.alibaba.poplayer.PopLayer.action.out.";

    private PopLayer() {
    }

    /**
     * Counts of the layers showing now, by kind; never null. Nothing shows, so the answer has
     * an empty "completeLayerType" count.
     */
    public static JSONObject queryNowPopCount() {
        JSONObject result = new JSONObject();
        result.put("completeLayerType", new JSONObject());
        return result;
    }
}
