/*
 * Builds an AnimationSetConfig by storing the node id and the declaration as given, without
 * reading the engine or checking anything in spec.
 */
package com.taobao.tao.flexbox.layoutmanager.animation;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.core.RenderManager;

/**
 * Reads an animation declaration of a node.
 */
public class AnimationFactory {
    public static AnimationSetConfig create(RenderManager engine, int nodeId, JSONObject spec) {
        AnimationSetConfig config = new AnimationSetConfig();
        config.id = nodeId;
        config.spec = spec;
        return config;
    }
}
