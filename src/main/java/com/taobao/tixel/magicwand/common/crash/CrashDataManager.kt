/*
 * Connects the app to a native crash-reporting SDK through one singleton that is also the SDK's
 * client callback. The CrashApi proxy is built on first access, and init then sends root status,
 * creates two cached-info buffers and registers lifecycle callbacks. Those callbacks log
 * timestamped activity transitions, toggle the foreground flag and persist the newest created
 * activity's simple name. extMap mirrors header values so that log and stats callbacks can resend
 * them as analytics events. loadCrashLib loads the native library, and a failure is recorded
 * through CrashHelper instead of being thrown.
 */
package com.taobao.tixel.magicwand.common.crash

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.util.Log

import com.taobao.tixel.magicwand.base.MagicWandApplication
import com.taobao.tixel.magicwand.base.getTAG
import com.taobao.tixel.pibusiness.common.ut.UTHelper
import com.taobao.tixel.pimarvel.marvel.MarvelBox
import com.taobao.tixel.util.sp.PreferencesUtils
import com.taobao.tixel.util.system.DeviceUtils
import com.uc.crashsdk.export.CrashApi
import com.uc.crashsdk.export.ICrashClient

import java.io.File
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date

public object CrashDataManager : ICrashClient {

    /**
     * Read in prepareCrashInfo right after the callbacks are registered, so it holds the name
     * persisted before that point, normally from the previous process, and it is not updated
     * afterwards.
     */
    private var lastExitActivity :String? =null
    /**
     * Shared by getCurDateStr to put local date and time, to the second, in front of cached
     * entries.
     */
    private val UPDATE_FORMAT: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    /**
     * Header fields kept for reuse as parameters of the events sent in onLogGenerated and
     * onAddCrashStats.
     */
    private val extMap = mutableMapOf<String,String>()
    /**
     * Built during object initialization, before init runs, with this object as the ICrashClient;
     * the three boolean flags are passed as given.
     */
    private val mCrashProxy: CrashApi = CrashApi.createInstance(MagicWandApplication.getContext(),
        CrashHelper.createCrashInfo(),
        CrashHelper.createVersionInfo(),
        this, true, true, true
    )


    init {
        prepareCrashInfo()
    }


    fun loadCrashLib() {
        try {
            System.loadLibrary("crashsdk")
            // registerThreadToNativeLog runs only if the library loads and crashSoLoaded returns
            // normally. Any Throwable, including a link error, is printed and saved as a load
            // result.
            mCrashProxy.crashSoLoaded()
            registerThreadToNativeLog("")
        } catch (e: Throwable) {
            e.printStackTrace()
            CrashHelper.saveCrashLibLoadResult(true)
        }
    }

    fun addExtraInfo(key: String, value: String?) {
        mCrashProxy.addHeaderInfo(key, value)
        // A null value still reaches the SDK header, but any earlier extMap entry for the key
        // stays in place.
        if (value != null) {
            extMap.put(key,value)
        }
    }


    fun reportCrashStats() {
        mCrashProxy.reportCrashStats(false)
    }

    fun onExit() {
        mCrashProxy.onExit()
    }


    override fun onCrashRestarting(b: Boolean) {
    }

    override fun onGetCallbackInfo(s: String, b: Boolean): String {
        return ""
    }

    override fun onBeforeUploadLog(file: File): File {
        return file
    }

    override fun onLogGenerated(file: File, s: String) {
        // Uses the persisted name, which is updated on every onActivityCreated, so it names the
        // newest created activity known when the log is written.
        extMap.put("last_activity",PreferencesUtils.getString(MagicWandApplication.getContext(),"key_last_exit_activity",""))
        UTHelper.statControlClick("api","crash","log",extMap)
        Log.e(getTAG(this), "onLogGenerated: $file  $s" )
        // For the anr log type, a second event is sent and key_anr_detected is stored as true in
        // preferences.
        if(s == "anr"){
            UTHelper.statControlClick("feedback","api","anr",extMap)
            PreferencesUtils.putBoolean(MagicWandApplication.getContext(),"key_anr_detected",true)
        }

    }

    override fun onAddCrashStats(processName: String, key: Int, count: Int) {
        // Stats entries with a zero or negative count send no event.
        if (count > 0) {
            UTHelper.statControlClick("api","crash","stats", mutableMapOf<String,String?>(
                "process" to processName,
                "crash_type" to key.toString(),
                "count" to count.toString(),
                "last_activity" to lastExitActivity
            ).apply {
                // Applied after the entries above, so any key also in extMap replaces them, except
                // last_activity, which is restored to the previous run's activity.
                putAll(extMap)
                put("last_activity", lastExitActivity)
            })
        }
    }

    override fun onClientProcessLogGenerated(s: String, file: File, s1: String) {

    }

    private fun prepareCrashInfo() {
        // The SDK is told of a new install only when createHasStartedFlag returns true.
        if (CrashHelper.createHasStartedFlag()) {
            mCrashProxy.setNewInstall()
        }
        // Root status is sent as the text true or false.
        addExtraInfo("isRoot", DeviceUtils.isRoot().toString() + "")
        createActivityInfo()
        lastExitActivity = PreferencesUtils.getString(MagicWandApplication.getContext(),"key_last_exit_activity","")
    }

    private fun createActivityInfo() {
        // The marvel buffer gets entries only through addCacheInfo. Both buffers are created
        // before registration so the callbacks can append to the activity buffer at once.
        mCrashProxy.createCachedInfo(
            "marvel",
            50 * 3,
            1048593
        )
        mCrashProxy.createCachedInfo(
            "activity",
            50 * 3,
            1048593
        )
        (MagicWandApplication.getContext() as Application).registerActivityLifecycleCallbacks(object :
            Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                mCrashProxy.addCachedInfo(
                    "activity",
                    "${getCurDateStr()}" + " ${activity.javaClass.simpleName} onCreated marvelCount:${MarvelBox.getProjectCount()}"
                )
                // Updates both the live header and the persisted name. lastExitActivity keeps its
                // startup value.
                addExtraInfo("last_activity",activity.javaClass.simpleName)
                PreferencesUtils.putString(MagicWandApplication.getContext(),"key_last_exit_activity",activity.javaClass.simpleName)
            }
            override fun onActivityStarted(activity: Activity) {
                // Started and resumed set foreground to true, and paused sets it to false. Stopped
                // leaves the flag unchanged.
                mCrashProxy.setForeground(true)
            }

            override fun onActivityResumed(activity: Activity) {
                mCrashProxy.setForeground(true)
                mCrashProxy.addCachedInfo(
                    "activity",
                    "${getCurDateStr()}" + " ${activity.javaClass.simpleName} onResumed marvelCount:${MarvelBox.getProjectCount()}"
                )
            }

            override fun onActivityPaused(activity: Activity) {
                mCrashProxy.setForeground(false)
                mCrashProxy.addCachedInfo(
                    "activity",
                    "${getCurDateStr()}" + " ${activity.javaClass.simpleName} onPaused"
                )
            }

            override fun onActivityStopped(activity: Activity) {
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle?) {
            }

            override fun onActivityDestroyed(activity: Activity) {
                mCrashProxy.addCachedInfo(
                    "activity",
                    "${getCurDateStr()}" + " ${activity.javaClass.simpleName} onDestroyed marvelCount:${MarvelBox.getProjectCount()}"
                )
            }
        })
    }

    fun setForeground(foreground : Boolean){
        mCrashProxy.setForeground(foreground)
    }

    private fun registerThreadToNativeLog(name: String) {
        //额外调用 注册一下线程
        try {
            // loadCrashLib passes an empty name. An Exception here is only printed, so loading
            // still counts as successful.
            mCrashProxy.registerThread(17, name)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun addCacheInfo(key: String, value: String) {
        // Any buffer key can be used, and each entry gets the same timestamp prefix as the
        // lifecycle entries.
        mCrashProxy.addCachedInfo(key,"${getCurDateStr()} $value")
    }

    fun getCurDateStr(): String {
        return UPDATE_FORMAT.format(Date())
    }
}
