/*
 * Adapts a plain Runnable into a task whose result is always null.
 */
package com.taobao.tixel.pifoundation.util.thread.task;

final class RunnableTask extends Task {

    final Runnable runnable;

    RunnableTask(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    protected Object doInBackground() {
        runnable.run();
        return null;
    }
}
