// Stand-in for outside code: file upload service client (public API), written from its callers.
package com.brinoro.export;

import android.content.Context;

import com.brinoro.core.UploaderComponents;
import com.brinoro.core.UploaderConfig;
import com.brinoro.core.UploaderUtils;

/** Process-wide set-up: context, app key per environment, and the app's adapters. */
public final class UploaderGlobal {
    private static volatile Object dependency;

    private UploaderGlobal() {
    }

    public static void setContext(Context context) {
        UploaderUtils.setContext(context);
    }

    public static void putElement(int environment, String appKey) {
        UploaderUtils.putConfig(0, new UploaderConfig(environment, appKey, "", ""));
    }

    public static void putDependency(Object d) {
        dependency = d;
        if (d instanceof UploaderComponents) {
            UploaderUtils.putComponents(0, (UploaderComponents) d);
        }
    }

    public static Object getDependency() {
        return dependency;
    }
}
