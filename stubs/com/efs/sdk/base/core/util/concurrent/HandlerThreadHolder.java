// Stand-in for outside code: the app log reporting SDK (no report server in this build), written from its callers.
package com.efs.sdk.base.core.util.concurrent;

import android.os.HandlerThread;

/** The SDK's background thread with a looper. */
public class HandlerThreadHolder {
    public static final HandlerThread sHandlerThread;

    static {
        sHandlerThread = new HandlerThread("efs-base");
        sHandlerThread.start();
    }
}
