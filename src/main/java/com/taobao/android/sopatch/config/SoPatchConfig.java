/*
 * Holds process-wide settings for so patching through a lazily built singleton that exposes the
 * context, app version and a shared executor. The executor is created on first request and runs
 * submitted tasks one at a time on a "sopatch" thread.
 */
package com.taobao.android.sopatch.config;

import android.content.Context;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SoPatchConfig {

    private String appVersion ;
    private volatile Executor executor;
    private Context context ;


    /**
     * The holder class is initialised on the first call, which gives a lazy, thread-safe
     * singleton.
     */
    public static SoPatchConfig getInstance(){
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final SoPatchConfig INSTANCE = new SoPatchConfig();
    }

    private SoPatchConfig() {

    }



    public Context getContext() {
        return context;
    }



    public String getAppVersion() {
        return appVersion;
    }

    /**
     * Double-checked locking; the volatile field makes the fully built executor visible to other
     * threads.
     */
    public Executor getExecutor(){
        if(executor==null) {
            synchronized (this) {
                if (executor == null) {
                    executor = new PatchExecutor();
                }
            }
        }
        return executor;
    }

    static class PatchExecutor implements Executor {

            /**
             * Core size 0, max 1 and an unbounded queue mean tasks queue in order and one worker
             * runs them, exiting as soon as the queue is empty.
             */
            ThreadPoolExecutor  threadPool = new ThreadPoolExecutor(
                0,
                1,
                0L,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new PatchThreadFactory(this));

        private PatchExecutor() {
        }

        @Override
        public void execute(Runnable command) {
            threadPool.execute(command);

        }
    }


}
