/*
 * Adapts a Runnable into a Task: doInBackground runs it on the task's thread and reports a null
 * result.
 */
package com.taobao.tixel.util.thread.task;

final  class RunnableTask extends Task
{
    final Runnable runnable;

    RunnableTask(Runnable runnable)
    {
        this.runnable = runnable;
    }


    @Override protected Object doInBackground()
    {
        runnable.run();

        return null;
    }
}
