/*
 * Keeps one global table of tasks by string key, with lookup by key, by exact class, and from task
 * back to key.
 */
package com.taobao.tixel.gear.core

object TaskManager {
    private val mTasks = mutableMapOf<String, Task2<Any>>()

    fun <T> findTask(clazz: Class<out Task2<T>>): Task2<T>? {
        mTasks.values.forEach {
            // Exact class match: subclasses of clazz do not match, and the first hit in map order
            // wins.
            if (it.javaClass == clazz) {
                return it as? Task2<T>
            }
        }
        return null
    }

    fun <T> addTask(key: String, task: Task2<T>) {
        mTasks[key] = task as Task2<Any>
    }

    /**
     * Throws NoSuchElementException for an unregistered task; a task stored under several keys
     * returns the first in iteration order.
     */
    fun <T> getKey(task: Task2<T>): String {
        return mTasks.filter { (_, value) ->
            value == task
        }.map {
            it.key
        }.first()
    }

    fun <T> getTask(key: String): Task2<T>? {
        return mTasks.get(key) as? Task2<T>
    }
}
