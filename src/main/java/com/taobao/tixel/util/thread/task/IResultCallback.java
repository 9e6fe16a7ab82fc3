package com.taobao.tixel.util.thread.task;

/**
 * Receives the result of a finished task.
 */
public interface IResultCallback<T> {

    void onResult(T result);
}
