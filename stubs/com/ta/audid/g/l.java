// Stand-in for outside code: the device-id SDK's background task pool (short name as its callers use it).
package com.ta.audid.g;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** One shared single-thread pool for the device-id SDK's file work. */
public class l {
    private static volatile ExecutorService pool;

    public static ExecutorService HB() {
        if (pool == null) {
            synchronized (l.class) {
                if (pool == null) {
                    ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS,
                            new LinkedBlockingQueue<Runnable>(), r -> {
                                Thread t = new Thread(r, "utdid-task");
                                t.setDaemon(true);
                                return t;
                            });
                    executor.allowCoreThreadTimeOut(true);
                    pool = executor;
                }
            }
        }
        return pool;
    }
}
