package com.taobao.tao.flexbox.layoutmanager.drawable;

import com.alibaba.fastjson.JSONObject;

/**
 * Measures a text ahead with the style saved for its fixed-width key, when one is saved.
 */
class FixedWidthPreMeasureTask implements Runnable {
    final TextPreMeasure owner;
    final String key;
    final String text;

    FixedWidthPreMeasureTask(TextPreMeasure owner, String key, String text) {
        this.owner = owner;
        this.key = key;
        this.text = text;
    }

    @Override
    public void run() {
        JSONObject style = owner.loadJson(key);
        if (style != null) {
            owner.submitMeasure(text, style);
        }
    }
}
