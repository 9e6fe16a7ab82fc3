/*
 * Holds process-wide static state: on/off, tracing, foreground and start flags, a retry limit, the
 * app context, process name, a tag and a name white list.
 */
package com.taobao.android.speed;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class SpeedConfig {

    private static boolean sEnabled = true;
    private static boolean sTraceEnabled;
    private static boolean sForeground = true;

    private static int sMaxRetryCount = 3;

    /**
     * The launch flag and the context are atomic, so threads can set them without locks, unlike
     * the plain boolean fields.
     */
    private static final AtomicBoolean sLaunchFlag = new AtomicBoolean(false);

    private static final AtomicReference<Context> sAppContext = new AtomicReference<>(null);
    private static String sProcessName;

    private static String sSpeedTag = null;

    private static boolean sInitialized;
    private static boolean sStarted;

    private static Set<String> sWhiteList = new HashSet<String>() {
    };

}
