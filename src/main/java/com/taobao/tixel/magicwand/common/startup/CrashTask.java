/*
 * Queues crash handling on ThreadManager so init returns at once; the queued job loads the crash
 * library first and then reports crash statistics.
 */
package com.taobao.tixel.magicwand.common.startup;

import com.taobao.tixel.magicwand.common.crash.CrashDataManager;
import com.taobao.tixel.util.thread.ThreadManager;

class CrashTask {

    void init() {
        ThreadManager.execute(() -> {
            CrashDataManager.INSTANCE.loadCrashLib();
            CrashDataManager.INSTANCE.reportCrashStats();
        });
    }
}
