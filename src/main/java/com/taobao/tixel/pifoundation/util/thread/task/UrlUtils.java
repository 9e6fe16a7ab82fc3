package com.taobao.tixel.pifoundation.util.thread.task;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes the task pool's threads, named by a running count.
 */
final class UrlUtils implements ThreadFactory {

    private final AtomicInteger mCount = new AtomicInteger(1);

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, "pi-pool->Task-" + mCount.getAndIncrement());
    }
}
