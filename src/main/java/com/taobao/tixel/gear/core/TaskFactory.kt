/*
 * Maps task names to registered Task2 subclasses and instantiates one from a config's "name".
 * createTask needs a public no-argument constructor and calls setup with the name and the whole
 * config, so the returned task can be started directly.
 */
package com.taobao.tixel.gear.core

import com.alibaba.fastjson.JSONObject

object TaskFactory {
    private val taskClasses = mutableMapOf<String, Class<out Task2<*>>>()

    fun <T> getTaskClass(jsonObject: JSONObject): Class<Task2<T>>? {
        val optString = jsonObject.getString("name")
        return taskClasses[optString] as? Class<Task2<T>>?
    }

    fun <T> createTask(jsonObject: JSONObject): Task2<T>? {
        val optString = jsonObject.getString("name")
        // A missing or empty name throws; an unregistered name returns null.
        if (optString == null || optString.isEmpty()) {
            throw Throwable("task config is invalid")
        }
        val clz = taskClasses[optString]
        return if (clz != null) {
            try {
                val task: Task2<T> = clz.getConstructor().newInstance() as Task2<T>
                task.also { it.setup(optString, jsonObject) }
            } catch (throwable: Throwable) {
                null
            }
        } else null
    }

    fun registerTask(classType: String, taskClz: Class<out Task2<*>>) {
        // Registering a name again replaces the earlier class.
        taskClasses[classType] = taskClz
    }
}
