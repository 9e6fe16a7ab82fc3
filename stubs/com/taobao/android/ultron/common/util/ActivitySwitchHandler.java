// Stand-in for outside code: the page framework's "activity" switch ("activity=true|false").
package com.taobao.android.ultron.common.util;

import android.content.Context;
import android.net.Uri;

public class ActivitySwitchHandler {
    /** Applies the "activity" parameter; null when the uri has none. */
    public static String handleSwitch(Context context, Uri uri) {
        return Switches.apply(context, uri, "activity", "new page container");
    }
}
