/*
 * Sets up the Gear task framework for the app. It initialises GearManager with the application and
 * routes its statistics through GearMonitorCallback. It then binds each string task name to the
 * class that runs it. The text task's class is picked from remote config at call time, so a
 * changed plan applies only on the next call. Failures during task registration are caught and
 * logged rather than thrown, while failures in the first two calls reach the caller.
 */
package com.taobao.tixel.pibusiness.startup

import android.util.Log
import com.taobao.tixel.gear.core.GearManager
import com.taobao.tixel.pibusiness.algorithm.AlgorithmVersion2
import com.taobao.tixel.pibusiness.algorithm.ProductPicAlgorithm
import com.taobao.tixel.pibusiness.algorithm.TextAlgorithm
import com.taobao.tixel.pibusiness.algorithm.VideoMusicCheckTask
import com.taobao.tixel.pibusiness.common.config.RemoteConfig2
import com.taobao.tixel.pibusiness.precheck.AsyncCheckTask
import com.taobao.tixel.pibusiness.precheck.PreCheckTask
import com.taobao.tixel.pibusiness.precheck.SyncCheckTask
import com.taobao.tixel.pibusiness.scriptgen.ScriptGenVideoTask
import com.taobao.tixel.pifoundation.arch.AppHolder
import com.taobao.tixel.pifoundation.arch.buildTag

class GearInitializer {

    fun init() {

        // These two calls sit outside the try, so a throw from either leaves init without
        // registering any task.
        GearManager.init(AppHolder.application)
        GearManager.registerCallback(GearMonitorCallback())

        try {
            // Plan "2" switches the intelligent text task to the second algorithm
            val algo = if ("2" == RemoteConfig2.getIntelligentTextPlanName()) {
                AlgorithmVersion2::class.java
            } else {
                // Any other plan value, null included, falls back to TextAlgorithm.
                TextAlgorithm::class.java
            }

            GearManager.registerTask("intelligentTextTask",
                algo)
            GearManager.registerTask("intelligentPicsTask",
                ProductPicAlgorithm::class.java)

            GearManager.registerTask("scriptGenVideoTask", ScriptGenVideoTask::class.java)

            GearManager.registerTask("videoMusicCheckTask", VideoMusicCheckTask::class.java)

            GearManager.registerTask("preCheckDoTask", PreCheckTask::class.java)
            GearManager.registerTask("syncCheckTask", SyncCheckTask::class.java)
            GearManager.registerTask("asyncCheckTask", AsyncCheckTask::class.java)

            Log.i(buildTag(this), "Gear init success")
        } catch (e: Throwable) {
            // Any Throwable stops the remaining registrations, and nothing here undoes the
            // registrations made before the failure.
            e.printStackTrace()
            Log.e(buildTag(this), "Gear init fail")
        }
    }
}
