package com.taobao.tao.flexbox.layoutmanager.drawable;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.util.JsonLoader;

/**
 * Saves the text style measured for a fixed-width key, for the next measures ahead.
 */
class ConfigUpdateTask implements Runnable {
    final TextPreMeasure owner;
    final String key;
    final JSONObject style;

    ConfigUpdateTask(TextPreMeasure owner, String key, JSONObject style) {
        this.owner = owner;
        this.key = key;
        this.style = style;
    }

    @Override
    public void run() {
        JsonLoader.store(key, style);
    }
}
