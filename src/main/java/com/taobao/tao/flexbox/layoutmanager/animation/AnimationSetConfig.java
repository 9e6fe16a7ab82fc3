package com.taobao.tao.flexbox.layoutmanager.animation;

import com.alibaba.fastjson.JSONObject;

/**
 * An animation a page declares for a node: the node's id and the declaration (properties, from and
 * to values, "duration" in ms).
 */
public class AnimationSetConfig {
    public int id;
    public JSONObject spec;
}
