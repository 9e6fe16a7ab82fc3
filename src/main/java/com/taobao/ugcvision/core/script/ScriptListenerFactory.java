/*
 * Builds a ScriptListener for a type key from a static map of classes, through each class's
 * no-argument constructor.
 */
package com.taobao.ugcvision.core.script;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class ScriptListenerFactory {
    private static Map<String, Class<? extends ScriptListener>> listenerTypes = new HashMap<>();

    /**
     * Never returns null. An empty key, an unknown key or a failing constructor each fall back to
     * a new BaseScriptListener.
     */
    public static ScriptListener create(String type) {
        if (TextUtils.isEmpty(type)) {
            return new BaseScriptListener();
        }
        Class<? extends ScriptListener> listenerType = listenerTypes.get(type);
        if (listenerType != null) {
            try {
                return listenerType.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new BaseScriptListener();
    }
}
