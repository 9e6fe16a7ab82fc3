/*
 * Hands CrashReporter's native library loading to ThreadUtils.execute instead of running it inline
 * during startup.
 */
package com.taobao.tixel.magicwand.common.startup;

import com.taobao.tixel.magicwand.common.crash.CrashReporter;
import com.taobao.tixel.util.thread.ThreadUtils;

class CacheInit {
    private static void warmUpCache() {
        CrashReporter.instance.loadNativeLibrary();
    }

    void init() {
        ThreadUtils.execute(() -> warmUpCache());
    }
}
