// Stand-in for outside code: the page framework's "cache" switch ("cache=true|false").
package com.taobao.android.ultron.common.util;

import android.content.Context;
import android.net.Uri;

public class CacheSwitchHandler {
    /** Applies the "cache" parameter; null when the uri has none. */
    public static String handleSwitch(Context context, Uri uri) {
        return Switches.apply(context, uri, "cache", "cache");
    }
}
