/*
 * Contract that maps a task's info to an integer priority.
 */
package com.taobao.download.api;

import com.taobao.download.request.TaskInfo;

public interface TaskPriorityProvider {
    int resolvePriority(TaskInfo taskInfo);
}
