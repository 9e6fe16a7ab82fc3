/*
 * Bounded, thread-safe pool of reusable ScheduledTask objects, active only while RxmConfig enables
 * task pooling.
 */
package com.taobao.rxm.schedule;

import com.taobao.rxm.common.RxmConfig;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class TaskPool {

	private final Queue<ScheduledTask> tasks;

	private final int maxSize;

	public TaskPool() {
		this(50);
	}

	public TaskPool(int maxSize) {
		this.maxSize = maxSize;
		this.tasks = new ConcurrentLinkedQueue<ScheduledTask>();
	}

	/**
	 * Returns null when pooling is disabled or the pool is empty, so callers must then create a
	 * new task.
	 */
	public ScheduledTask acquire() {
		return RxmConfig.isTaskPoolEnabled() ? tasks.poll() : null;
	}

	public boolean recycle(ScheduledTask task) {
		if (task != null) {
			task.recycle();
		}
		// The task is reset before the check; when pooling is off or maxSize tasks are already
		// held, false is returned and the reset task is not kept.
		return RxmConfig.isTaskPoolEnabled() && (tasks.size() < maxSize) && tasks.offer(task);
	}
}
