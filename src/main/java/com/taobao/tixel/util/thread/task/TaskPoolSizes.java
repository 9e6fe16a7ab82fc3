/*
 * Pool size is the processor count plus one: 8 cores give 9 threads, for core and maximum alike.
 */
package com.taobao.tixel.util.thread.task;

public class TaskPoolSizes
{
    static final int cpuCount = Runtime.getRuntime().availableProcessors();
    static final int CORE_POOL_SIZE = cpuCount + 1;
    static final int MAXIMUM_POOL_SIZE =  CORE_POOL_SIZE;

}
