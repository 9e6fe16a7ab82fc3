/*
 * Sets up crash reporting around a single CrashApi instance, with this object as its ICrashClient.
 * The crashApi initializer runs before the init block because it is declared earlier. setup then
 * marks a new install when CrashHelper asks for it, adds a root-state header and creates the
 * cached-info buffers. It also registers ActivityLifecycleTracker and reads the previous run's
 * last activity. addHeader copies non-null headers into extMap, which goes with the tracking
 * events sent when crash stats or logs are produced. loadNativeLibrary is a separate call that
 * loads the native part.
 */
package com.taobao.tixel.magicwand.common.crash

import android.app.Application
import android.util.Log
import com.taobao.tixel.magicwand.base.MagicWandApplication
import com.taobao.tixel.magicwand.base.tagOf
import com.taobao.tixel.pibusiness.common.track.TrackUtils
import com.taobao.tixel.util.storage.PrefsHelper
import com.taobao.tixel.util.system.DeviceUtils
import com.uc.crashsdk.export.CrashApi
import com.uc.crashsdk.export.ICrashClient
import java.io.File
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.LinkedHashMap

object CrashReporter : ICrashClient {

    /** The reporter itself, for callers that reach it as CrashReporter.instance. */
    @JvmField
    val instance: CrashReporter = this

    /**
     * Read once in setup, before the tracker has recorded this run's first activity, so it holds
     * the name saved by the previous run.
     */
    private var lastExitActivity: String? = null
    private val dateFormat:DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    /**
     * Insertion-ordered copy of the non-null headers, attached to crash tracking events.
     */
    private val extMap : MutableMap<String, String?> = LinkedHashMap()

    val crashApi =
        CrashApi.createInstance(MagicWandApplication.getContext(),
            CrashHelper.createCrashInfo(),
            CrashHelper.createVersionInfo(),
            this,
            true,
            true,
            true)

    private fun registerThreadName(backupDir: String) {
        // Any exception from registration is printed and swallowed.
        try {
            crashApi.registerThread(
                17,
                backupDir)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setup() {
        if (CrashHelper.createHasStartedFlag()) {
            crashApi.setNewInstall()
        }

        addHeader("isRoot", DeviceUtils.isRoot().toString())
        registerActivityCallbacks()
        // Defaults to an empty string when nothing was saved.
        lastExitActivity = PrefsHelper.getString(MagicWandApplication.getContext(), "key_last_exit_activity", "")
    }

    private fun registerActivityCallbacks() {
        // Both buffers are created before the tracker is registered, so its first addCachedInfo
        // call finds the "activity" buffer.
        crashApi.createCachedInfo("marvel", 150, 1048593)
        crashApi.createCachedInfo("activity", 150, 1048593)
        (MagicWandApplication.getContext() as Application).registerActivityLifecycleCallbacks(ActivityLifecycleTracker())
    }

    init {
        setup()
    }

    fun loadNativeLibrary() {
        try {
            System.loadLibrary("crashsdk")
            crashApi.crashSoLoaded()
            // Runs only when the library loaded; any Throwable, including a link error, is printed
            // and its result recorded through CrashHelper.
            registerThreadName("")
        } catch (e: Throwable) {
            e.printStackTrace()
            CrashHelper.saveCrashLibLoadResult(true)
        }
    }

    fun reportStats() {
        CrashReporter.crashApi.reportCrashStats(false)
    }

    fun getCurrentTime():String {
        var time:String = dateFormat.format(Date())
        return time
    }

    fun addHeader(key:String, value:String?) {
        crashApi.addHeaderInfo(key, value)
        // A null value still reaches crashApi but is not kept in extMap.
        value?.let {
            extMap.put(key, it)
        }
    }

    override fun onAddCrashStats(processName: String, processType: Int, maxUsedCount: Int) {
        // A count of zero or less sends nothing; a count of 2 sends "count" as "2" along with the
        // process name and type.
        if (maxUsedCount > 0) {

            val map = mutableMapOf("process" to processName,
                "crash_type" to processType.toString(),
                "count" to maxUsedCount.toString(),
                "last_activity" to lastExitActivity)
            // putAll runs after the entries above, so extMap replaces them, except "last_activity",
            // which is set back to the previous run's activity.
            map.putAll(extMap)
            map["last_activity"] = lastExitActivity

            TrackUtils.sendPageExposure("api", "crash",  "stats", map)
        }
    }

    override fun onBeforeUploadLog(logFile: File): File? {
        // The log is uploaded unchanged.
        return logFile
    }

    override fun onClientProcessLogGenerated(type: String, logFile: File, logType: String) {
    }

    override fun onCrashRestarting(b: Boolean) {}

    fun onExit() {
        crashApi.onExit()
    }

    override fun onGetCallbackInfo(type: String, isFilter: Boolean): String? {
        return ""
    }

    override fun onLogGenerated(file: File, minidumpType: String) {

        // Overwrites the entry with the name saved in prefs by the tracker, which is the last
        // activity created in this run.
        extMap["last_activity"] = PrefsHelper.getString(MagicWandApplication.getContext(), "key_last_exit_activity", "")
        TrackUtils.sendPageExposure("api", "crash", "log", extMap)
        Log.e(tagOf(this), "onLogGenerated: ${file}  ${minidumpType}")

        // An "anr" log also sends a feedback event and sets key_anr_detected in prefs.
        if (minidumpType == "anr") {

            TrackUtils.sendPageExposure("feedback", "api", "anr", extMap)
            PrefsHelper.putBoolean(MagicWandApplication.getContext(), "key_anr_detected", true)
        }
    }
}
