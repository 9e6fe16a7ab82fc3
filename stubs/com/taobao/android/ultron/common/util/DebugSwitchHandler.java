// Stand-in for outside code: the page framework's "debug" switch ("debug=true|false").
package com.taobao.android.ultron.common.util;

import android.content.Context;
import android.net.Uri;

public class DebugSwitchHandler {
    /** Applies the "debug" parameter; null when the uri has none. */
    public static String handleSwitch(Context context, Uri uri) {
        return Switches.apply(context, uri, "debug", "debug");
    }
}
