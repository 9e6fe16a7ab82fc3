package com.taobao.tixel.util.thread.task;

/**
 * This is optional callback used to take the result from a task and dispatch it to the main thread.
 */
public interface TaskCallback<T> {
    // info: called from main thread callback user class function.
    void onResult(T result);
}
