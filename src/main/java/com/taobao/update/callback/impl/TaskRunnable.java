/*
 * Wraps a Runnable in a single-use AsyncTask whose doInBackground runs it on a background thread;
 * AsyncTaskExecutor creates one per call.
 */
package com.taobao.update.callback.impl;

import android.os.AsyncTask;

class TaskRunnable extends AsyncTask<Void,Void,Void>{
    final AsyncTaskExecutor outerExecutor;
    final Runnable runnable;

    TaskRunnable(AsyncTaskExecutor outerExecutor,Runnable runnable){
        this.outerExecutor = outerExecutor;
        this.runnable = runnable;
    }

    @Override
    protected Void doInBackground(Void... params) {
        this.runnable.run();
        return null;
    }
}
