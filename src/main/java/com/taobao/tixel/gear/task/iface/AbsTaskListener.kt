/*
 * Supplies empty default bodies for the lifecycle hooks and the four TaskReporter callbacks, so a
 * subclass overrides only the events it needs.
 */
package com.taobao.tixel.gear.task.iface

abstract class AbsTaskListener : TaskReporter {

    open fun onStart() {

    }

    open fun onStop() {

    }

    open fun onPrepare(){

    }

    open fun onRelease(){

    }

    override fun reportStart(taskName: String) {

    }

    override fun reportSuccess(taskName: String) {

    }


    override fun reportFailure(taskName: String) {

    }

    override fun reportCancel(taskName: String) {

    }
}
