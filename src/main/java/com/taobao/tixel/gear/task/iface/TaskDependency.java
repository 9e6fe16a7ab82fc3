package com.taobao.tixel.gear.task.iface;

public interface TaskDependency {

	void after(TaskDependency other, boolean useSuccess);

	public static final class TaskDependencyDefaults {
		// Fills in the default of after: useSuccess is false unless bit 2 is clear
		public static void after(TaskDependency dependency, TaskDependency other, boolean useSuccess, int flags, Object handler) {
			// A non-null handler always throws, so only null may be passed.
			if(handler != null) {
			throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: after");
			}

			// Only bit 2 forces false; with bit 2 clear, the given useSuccess is kept, so flags 0
			// with true stays true.
			if((flags & 2) != 0) {
			useSuccess = false;
			}

			dependency.after(other, useSuccess);
		}
	}
}
