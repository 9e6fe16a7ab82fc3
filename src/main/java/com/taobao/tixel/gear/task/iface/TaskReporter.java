/*
 * Receives a task's name when it starts, succeeds, fails or is cancelled.
 */
package com.taobao.tixel.gear.task.iface;

public interface TaskReporter {
	void reportStart(String name);

	void reportSuccess(String name);

	void reportFailure(String name);

	void reportCancel(String name);
}
