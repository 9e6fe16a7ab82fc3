/*
 * Both the core and the maximum thread counts equal the processor count plus one.
 */
package com.taobao.tixel.pifoundation.util.thread.task;

public class PoolConfig {
    static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    static final int MAXIMUM_POOL_SIZE = CORE_POOL_SIZE;
}
