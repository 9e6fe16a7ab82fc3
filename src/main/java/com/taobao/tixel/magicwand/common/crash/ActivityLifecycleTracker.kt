/*
 * Feeds activity lifecycle events to CrashReporter. Creation, destruction and resume append a
 * timestamped line to the "activity" cached info, with the class's simple name and MarvelBox's
 * project count, while a pause appends one without the count. Start and resume mark the app as
 * foreground, and pause marks it as background. Creation also records the activity as the
 * last_activity header and saves its name in prefs, where CrashReporter reads it on the next
 * launch.
 */
package com.taobao.tixel.magicwand.common.crash

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.taobao.tixel.magicwand.base.MagicWandApplication
import com.taobao.tixel.pimarvel.marvel.MarvelBox
import com.taobao.tixel.util.storage.PrefsHelper

class ActivityLifecycleTracker : Application.ActivityLifecycleCallbacks {

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        CrashReporter.crashApi.addCachedInfo("activity", CrashReporter.getCurrentTime() + " " + activity.javaClass.simpleName + " onCreated marvelCount:" + MarvelBox.getProjectCount())
        CrashReporter.addHeader("last_activity", activity.javaClass.simpleName)
        // Despite the key's name, this holds the most recently created activity, which
        // CrashReporter reads at its next initialisation as the previous run's last activity.
        PrefsHelper.putString(MagicWandApplication.getContext(), "key_last_exit_activity", activity.javaClass.simpleName)
    }

    override fun onActivityDestroyed(activity: Activity) {
        CrashReporter.crashApi.addCachedInfo("activity", CrashReporter.getCurrentTime() + " " + activity.javaClass.simpleName + " onDestroyed marvelCount:" + MarvelBox.getProjectCount())
    }

    override fun onActivityPaused(activity: Activity) {
        CrashReporter.crashApi.setForeground(false)
        CrashReporter.crashApi.addCachedInfo("activity", CrashReporter.getCurrentTime() + " " + activity.javaClass.simpleName + " onPaused")
    }

    override fun onActivityResumed(activity: Activity) {
        CrashReporter.crashApi.setForeground(true)
        CrashReporter.crashApi.addCachedInfo("activity", CrashReporter.getCurrentTime() + " " + activity.javaClass.simpleName + " onResumed marvelCount:" + MarvelBox.getProjectCount())
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityStarted(activity: Activity) {
        // Stop and save-state do nothing, so only a pause sets the foreground flag back to false.
        CrashReporter.crashApi.setForeground(true)
    }

    override fun onActivityStopped(activity: Activity) {
    }
}
