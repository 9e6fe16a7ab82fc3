/*
 * Builder for a task made of steps: the adders and setOnFinish return the builder for chaining,
 * getConfig gives its DataStore, and start and cancel control the run.
 */
package com.taobao.tixel.gear.task.iface;

import java.util.List;

import com.taobao.tixel.gear.task.data.DataStore;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public interface TaskBuilder {

	TaskBuilder addCallback(AbsTaskStep absTaskStep);

	TaskBuilder addCallbackOnce(AbsTaskStep absTaskStep, boolean first);

	DataStore getConfig();

	TaskBuilder addCallbacks(List<? extends  AbsTaskStep> steps);

	TaskBuilder setOnFinish(Function0<Unit> onFinish);

	void cancel();

	boolean start();

}
