package com.taobao.download.api;

/**
 * Runs the given Runnable, with a flag that marks it as priority work.
 */
public interface TaskExecutor {
    /**
     * @param runnable Task to execute
     */
    public void execute(Runnable runnable, boolean priority);
}
