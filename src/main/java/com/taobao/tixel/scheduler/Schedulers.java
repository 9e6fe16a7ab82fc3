/*
 * Wraps the two AsyncTask executors as shared RxJava schedulers. The thread pool runs tasks in
 * parallel, and the serial one runs them one at a time in submission order.
 */
package com.taobao.tixel.scheduler;

import android.os.AsyncTask;

import io.reactivex.Scheduler;

public class Schedulers {
    public static final Scheduler threadPoolScheduler =
            io.reactivex.schedulers.Schedulers.from(AsyncTask.THREAD_POOL_EXECUTOR);
    public static final Scheduler serialScheduler =
            io.reactivex.schedulers.Schedulers.from(AsyncTask.SERIAL_EXECUTOR);
}
