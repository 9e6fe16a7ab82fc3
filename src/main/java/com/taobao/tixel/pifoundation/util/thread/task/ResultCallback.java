/*
 * Task calls this on the main thread with the stored result, unless the task was cancelled.
 */
package com.taobao.tixel.pifoundation.util.thread.task;

public interface ResultCallback<T> {
    void onResult(T result);
}
