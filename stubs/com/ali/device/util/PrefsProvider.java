// Stand-in for outside code: device capability probe, written from its callers.
package com.ali.device.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefsProvider {
    private PrefsProvider() {
    }

    public static SharedPreferences getPreferences() {
        return AppContextHolder.context.getSharedPreferences("device_level", Context.MODE_PRIVATE);
    }
}
