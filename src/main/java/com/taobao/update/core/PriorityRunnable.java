/*
 * Lowers the running thread to background priority, then runs the wrapped runnable; UpdateSdk uses
 * it for its fallback threads.
 */
package com.taobao.update.core;

import android.os.Process;

final class PriorityRunnable implements Runnable {
	final Runnable runnable;
	PriorityRunnable(Runnable r){
		runnable = r;
	}
	@Override
	public void run() {
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		runnable.run();
	}
}
