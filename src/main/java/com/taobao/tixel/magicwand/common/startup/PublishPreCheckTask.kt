/*
 * Registers the publish pre-check task classes with Gear. The three classes are each registered
 * under their own string name: preCheckDoTask, syncCheckTask and asyncCheckTask.
 */
package com.taobao.tixel.magicwand.common.startup

import com.taobao.tixel.gear.core.Gear
import com.taobao.tixel.magicwand.business.precheck.AsyncCheckTask
import com.taobao.tixel.magicwand.business.precheck.PreCheckDoTask
import com.taobao.tixel.magicwand.business.precheck.SyncCheckTask

class PublishPreCheckTask {

    fun init() {
        Gear.registerTask("preCheckDoTask", PreCheckDoTask::class.java)
        Gear.registerTask("syncCheckTask", SyncCheckTask::class.java)
        Gear.registerTask("asyncCheckTask", AsyncCheckTask::class.java)
    }

}
