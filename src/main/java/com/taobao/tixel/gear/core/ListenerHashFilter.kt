/*
 * Matches a task listener whose hash code equals the id that TaskScheduler.schedule returned.
 */
package com.taobao.tixel.gear.core

class ListenerHashFilter(private val listenerHash: Int) : (TaskListener<*>) -> Boolean {

    override fun invoke(taskListener: TaskListener<*>): Boolean {
        return taskListener.hashCode() == listenerHash
    }

}
