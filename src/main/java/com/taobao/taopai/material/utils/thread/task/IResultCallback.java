/*
 * Receives a task's result on the main thread once the task finishes.
 */
package com.taobao.taopai.material.utils.thread.task;

public interface IResultCallback<T> {

    void onResult(T t);
}
