package com.taobao.tixel.scheduler;

import android.os.AsyncTask;

import io.reactivex.Scheduler;

public class Schedulers {
    /**
     * Runs on AsyncTask's shared pool, so tasks may run concurrently.
     */
    public static final Scheduler threadPoolScheduler =
            com.taobao.tixel.scheduler.Schedulers.from(AsyncTask.THREAD_POOL_EXECUTOR);
    public static final Scheduler serialScheduler =
            com.taobao.tixel.scheduler.Schedulers.from(AsyncTask.SERIAL_EXECUTOR);
}
