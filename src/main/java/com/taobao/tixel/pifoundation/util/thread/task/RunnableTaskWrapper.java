/*
 * Same Runnable adapter, created by builderFromRunnable so the runnable can be given builder
 * options.
 */
package com.taobao.tixel.pifoundation.util.thread.task;

final class RunnableTaskWrapper extends Task {

    final Runnable runnable;

    RunnableTaskWrapper(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    protected Object doInBackground() {
        runnable.run();
        return null;
    }
}
