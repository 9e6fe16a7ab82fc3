/*
 * Adapts a Runnable into a Task that runs it in doInBackground and returns null;
 * fromRunnableWrapped hands it out through a builder.
 */
package com.taobao.tixel.util.thread.task;

final  class RunnableTaskWrapper extends Task
{
    final Runnable runnable;

    RunnableTaskWrapper(Runnable runnable)
    {
        this.runnable = runnable;
    }


    @Override protected Object doInBackground()
    {
        runnable.run();

        return null;
    }
}
