// Stand-in for outside code: the file upload service's process-wide set-up under its short name, written from its callers.
package com.brinoro.a;

import android.content.Context;

import com.brinoro.export.UploaderGlobal;

/** {@link UploaderGlobal} under its short name. */
public class p {
    public static void setContext(Context context) {
        UploaderGlobal.setContext(context);
    }

    /** putElement. */
    public static void O(int environment, String appKey) {
        UploaderGlobal.putElement(environment, appKey);
    }

    /** putDependency. */
    public static void a(Object dependency) {
        UploaderGlobal.putDependency(dependency);
    }
}
