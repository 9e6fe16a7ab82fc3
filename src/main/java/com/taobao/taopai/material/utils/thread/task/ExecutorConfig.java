/*
 * Pool sizing for the task thread pool: one thread per CPU, plus one.
 */
package com.taobao.taopai.material.utils.thread.task;

public class ExecutorConfig {
    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    public static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    public static final int MAXIMUM_POOL_SIZE = CORE_POOL_SIZE;
}
