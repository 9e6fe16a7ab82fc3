// Stand-in for outside code: the order page's switches; downloadRefresh refreshes it after a download.
package com.taobao.android.ultron.common.util;

import android.content.Context;

public class PurchaseSwitchHandler {
    public static String setDownloadRefresh(Context context, boolean enabled) {
        Switches.put(context, "downloadRefresh", enabled);
        return "download refresh: " + (enabled ? "on" : "off");
    }
}
