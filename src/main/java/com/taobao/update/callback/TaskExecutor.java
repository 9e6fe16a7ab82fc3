/*
 * Abstracts how update work is handed off for execution.
 */
package com.taobao.update.callback;

/**
 * 执行子线程任务
 */
public interface TaskExecutor {
    void execute(Runnable runnable);
}
