/*
 * Resets DisplayUtil's cached metrics on every configuration change, such as a rotation, so the
 * next getDensity call recomputes them; low-memory events are ignored.
 */
package com.taobao.message.uikit.media.expression;

import android.content.ComponentCallbacks;
import android.content.res.Configuration;
import android.util.Log;

final class DisplayConfigCallbacks implements ComponentCallbacks {
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.d("msgcenter:DisplayUtil", "onConfigurationChanged");
        DisplayUtil.reset();
    }

    @Override
    public void onLowMemory() {

    }

}
