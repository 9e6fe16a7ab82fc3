/*
 * Runs each Runnable by building a new TaskRunnable and executing it, because an AsyncTask
 * instance can be executed only once.
 */
package com.taobao.update.callback.impl;

import com.taobao.update.callback.TaskExecutor;

/**
 * Android执行实现 AsyncTask
 */
public class AsyncTaskExecutor implements TaskExecutor {

    @Override
    public void execute(Runnable runnable) {
        TaskRunnable task = new TaskRunnable(this,runnable);
        task.execute();
    }
}
