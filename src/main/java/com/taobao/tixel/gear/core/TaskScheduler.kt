/*
 * Starts tasks described by a config and records which task each listener joined. schedule
 * resolves the task class and reuses a cached task keyed by name plus serialized params. Unless
 * requestNoCache is set, it creates, caches and starts a new task only when no cached one exists.
 * In every case the listener is attached and recorded, and its hash code serves as the task id
 * that cancel uses to find the task and unregister the listener.
 */
package com.taobao.tixel.gear.core

import android.util.Log

object TaskScheduler {

    private val TAG = "TaskSchduler"

    //<listenerhash, taskname>
    private val taskNames = mutableMapOf<Int, String>()

    private fun <T> recordTask(task: Task2<T>, listener: TaskListener<T>) {
        val name = TaskManager.getKey(task)
        if (null != name) {
            taskNames[listener.hashCode()] = name
        } else {
            Log.e(TAG, "task is not in pool")
        }
        task.addListener(listener)
    }

    fun <T> schedule(taskConfig: TaskRequest, listener: TaskListener<T>): Int {
        val config = taskConfig.jsonObject()

        val taskName = config.getString("name")
        val params = config.getJSONObject("params")

        val requestNoCache = config.getBoolean("requestNoCache") ?: false

        val taskclz: Class<Task2<T>>? = TaskFactory.getTaskClass(config)

        if (null == taskclz) {
            Log.e(TAG, "config: ${config.toJSONString()} is invalid")
            // The listener hash is returned even for an invalid config, so the id alone does not
            // show whether a task started.
            return listener.hashCode()
        }

        var isScheduled = true
        var task: Task2<T>? = null
        val startTask = TaskManager.findTask(taskclz)
        if (null != startTask) {
            // The same name and params give the same key, which lets a new schedule join a cached
            // task instead of creating another.
            val key = taskName + "_" + startTask.serialize(params)
            task = TaskManager.getTask<T>(key)
        }
        if (task == null || requestNoCache) {
            val newTask: Task2<T>? = TaskFactory.createTask(config)
            if (null != newTask){
                val key = taskName + "_" + newTask.serialize(params)
                TaskManager.addTask(key, newTask)
                recordTask(newTask, listener)
                newTask.start()
            }else{
                isScheduled = false
            }
        } else {
            recordTask(task, listener)
            task.start()
        }

        if (!isScheduled) {
            Log.e(TAG, "config: ${config.toJSONString()} is invalid")
        }

        return listener.hashCode()
    }

    fun cancel(taskId: Int) {
        val taskName = taskNames[taskId]
        if (null != taskName) {
            val task = TaskManager.getTask<Any>(taskName)
            if (null != task) {
                task.unregisterListener(taskId)
            }
        }
    }

}
