/*
 * Callbacks a Task2 uses to report progress and its final outcome.
 */
package com.taobao.tixel.gear.core

/**
 * 任务的结果
 */
interface TaskListener<T> {
    fun onProgress(task: Task2<T>, progress: Float) {}
    fun onFailure(task: Task2<T>, throwable: Throwable?)
    fun onSuccess(task: Task2<T>)
}
