/*
 * Runs TaskChain hooks at two points of a task's life: onPrepare invokes the chain's success
 * listener and onRelease its fail listener. Each listener runs only when it is set.
 */
package com.taobao.tixel.gear.task;

import com.taobao.tixel.gear.task.iface.AbsTaskListener;

import kotlin.jvm.functions.Function0;

public final class TaskHookListener extends AbsTaskListener {
	TaskHookListener(TaskChain hooks) {
		this.hooks = hooks;
	}

	@Override
	public void onPrepare() {
		Function0 listener = TaskChain.getSuccessListener(hooks);
		if(listener != null) {
		listener.invoke();
		}

	}

	@Override
	public void onRelease() {
		Function0 listener = TaskChain.getFailListener(hooks);
		if(listener != null) {
		listener.invoke();
		}

	}

	final TaskChain hooks;
}
