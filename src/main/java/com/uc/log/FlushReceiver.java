/*
 * Flushes the shared file logger's buffered lines to disk when a broadcast arrives, provided debug
 * logging is on and a logger exists.
 */
package com.uc.log;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class FlushReceiver extends BroadcastReceiver {
    FlushReceiver() {
    }

    public void onReceive(Context context, Intent intent) {
        if (Logger.isDebug && Logger.fileLogger != null) {
            Logger.fileLogger.flush();
        }
    }
}
