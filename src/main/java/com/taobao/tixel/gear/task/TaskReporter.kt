/*
 * Sends task statistics as statClick events named under QTask through GearManager.callback; when
 * that callback is null, nothing is sent.
 */
package com.taobao.tixel.gear.task

import com.taobao.tixel.gear.core.GearManager

object TaskReporter {
    /**
     * Every value is turned into a string; task_name holds the |-joined step names from
     * TaskDispatch.
     */
    fun reportTaskEnd(session: Long, taskName: String, childTaskCount: Int, taskResult: String, startTime: Long, endTime: Long){
        GearManager.callback?.statClick(
            "QTask", "taskEnd", "",
            mapOf(
                "session_id" to session.toString(),
                "task_type" to "main_task",
                "task_name" to taskName,
                "child_task_count" to childTaskCount.toString(),
                "task_result" to taskResult,
                "start_time" to startTime.toString(),
                "end_time" to endTime.toString()
            )
        )
    }
    /**
     * Same fields as the main-task event minus the child count, with task_type child_task.
     */
    fun reportChildTaskEnd(session: Long, taskName: String, taskResult: String, startTime: Long, endTime: Long) {
        GearManager.callback?.statClick(
            "QTask", "childTaskEnd", "",
            mapOf(
                "session_id" to session.toString(),
                "task_type" to "child_task",
                "task_name" to taskName,
                "task_result" to taskResult,
                "start_time" to startTime.toString(),
                "end_time" to endTime.toString()
            )
        )
    }
    /**
     * Sends no parameter map, only the event name.
     */
    fun reportTaskStartFail() {
        GearManager.callback?.statClick(
            "QTask", "taskStartFail", "", null
        )
    }
}
