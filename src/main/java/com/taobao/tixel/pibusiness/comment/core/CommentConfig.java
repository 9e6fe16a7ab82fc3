package com.taobao.tixel.pibusiness.comment.core;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tixel.pibusiness.common.config.RemoteConfig2;

/**
 * Per-namespace settings of the comment panel, from the remote config "comment_namespace_config":
 * a JSON object whose keys are namespaces and whose values are the panel parameters to apply.
 */
public final class CommentConfig {

    private CommentConfig() {
    }

    /** The settings of namespace, or null when there are none or the config is no JSON object. */
    public static JSONObject getNamespaceConfig(String namespace) {
        if (TextUtils.isEmpty(namespace)) {
            return null;
        }
        String config = RemoteConfig2.getConfig("comment_namespace_config", "");
        if (TextUtils.isEmpty(config)) {
            return null;
        }
        try {
            JSONObject all = JSON.parseObject(config);
            return all == null ? null : all.getJSONObject(namespace);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
