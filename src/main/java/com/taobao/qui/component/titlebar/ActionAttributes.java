/*
 * A string-keyed attribute bag shared between the title bar and its actions.
 */
package com.taobao.qui.component.titlebar;

import android.text.TextUtils;

import androidx.annotation.UiThread;

import java.util.HashMap;
import java.util.Map;

/**
 * TitleBar的属性集存储工具类
 *
 */
public final class ActionAttributes {
    public Map<String, Object> attributes;

    public ActionAttributes() {
        attributes = new HashMap<String, Object>();
    }

    @UiThread
    public <T> T getAttribute(String key) {
        Object value = attributes.get(key);
        if (value != null) {
            // The cast is unchecked, so a wrong type fails only where the caller uses the result.
            return (T)value;
        }
        return null;
    }

    @UiThread
    public <T> void setAttribute(String key, T value) {
        // Empty keys and null values are ignored, so an entry can be overwritten but never
        // cleared.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (value == null) {
            return;
        }
        attributes.put(key, value);
    }
}
