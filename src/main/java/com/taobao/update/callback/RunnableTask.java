/*
 * Wraps a Runnable in an AsyncTask whose doInBackground runs it off the main thread, with no
 * progress and no result.
 */
package com.taobao.update.callback;

import android.os.AsyncTask;

class RunnableTask extends AsyncTask<Void,Void,Void>{
    final AsyncRunner outerCallback;
    final Runnable runnable;

    RunnableTask(AsyncRunner outerCallback,Runnable runnable){
        this.outerCallback = outerCallback;
        this.runnable = runnable;
    }

    @Override
    protected Void doInBackground(Void... params) {
        this.runnable.run();
        return null;
    }
}
