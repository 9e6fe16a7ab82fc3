/*
 * Holds the library's global state: the stat reporter, the registered task classes and the
 * Application. init must run before getApplicationContext, because application is lateinit and
 * reading it earlier throws. init stores the app, registers five task classes by name and starts
 * UploadManager. schedule and cancel forward to TaskScheduler, where the id returned by schedule
 * is the listener's hash code.
 */
package com.taobao.tixel.gear.core

import android.app.Application
import android.content.Context
import com.taobao.tixel.gear.base.stat.StatReporter
import com.taobao.tixel.gear.extern.algorithm.AsyncAlgoTask
import com.taobao.tixel.gear.extern.download.DownloadFileTask
import com.taobao.tixel.gear.extern.smartcover.IntelligentCoverTask
import com.taobao.tixel.gear.extern.smartcover.SmartCoverTask
import com.taobao.tixel.gear.extern.upload.UploadManager
import com.taobao.tixel.gear.extern.upload.UploadTask2

object GearManager {

    /**
     * RequestBuilder reads this to report stats. It stays null until registerCallback is called,
     * and while it is null the stat calls are skipped.
     */
    var callback: StatReporter? = null
        private set

    fun registerCallback(callback: StatReporter) {
        this.callback = callback
    }

    fun <T> schedule(taskConfig: TaskRequest, listener: TaskListener<T>): Int {
        return TaskScheduler.schedule(taskConfig, listener)
    }

    fun cancel(taskId: Int) {
        TaskScheduler.cancel(taskId)
    }

    fun registerTask(name: String, taskClz: Class<out Task2<*>>) {
        TaskFactory.registerTask(name, taskClz)
    }

    private lateinit var application: Application
    fun init(app: Application) {
        this.application = app
        registerTask("uploadFile", UploadTask2::class.java)
        registerTask("downloadFile", DownloadFileTask::class.java)
        registerTask("smartCover", SmartCoverTask::class.java)
        registerTask("asyncAlgo", AsyncAlgoTask::class.java)
        registerTask("intelligentCover", IntelligentCoverTask::class.java)
        UploadManager.init()
    }

    fun getApplicationContext(): Context {
        return this.application.applicationContext
    }


}
