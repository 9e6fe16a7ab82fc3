// Stand-in for outside code: the privacy permission core, written from its callers.
package com.alibaba.wireless.aliprivacy.util;

import android.util.Log;

/** Argument checks that log instead of throwing. */
public class ArgumentChecks {
    public static boolean isNull(Object value, String message) {
        if (value == null) {
            Log.e("AliPrivacy", message);
            return true;
        }
        return false;
    }
}
