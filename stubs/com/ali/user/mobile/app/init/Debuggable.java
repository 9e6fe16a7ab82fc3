// Stand-in for outside code: sign-in SDK, written from its callers.
package com.ali.user.mobile.app.init;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;

public final class Debuggable {
    private Debuggable() {
    }

    public static boolean isDebug() {
        Context c = DataProviderFactory.getApplicationContext();
        return c != null && (c.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
