/*
 * Tracks whether a UmiTNodePublishActivity exists by raising QPSession's pendingReset flag when
 * one is created and clearing it when one is destroyed. Every other activity and lifecycle event
 * is ignored.
 */
package com.taobao.tixel.pibusiness.startup

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.taobao.tixel.pifoundation.arch.QPSession
import com.taobao.umipublish.tnode.UmiTNodePublishActivity

internal class PublishActivityWatcher : Application.ActivityLifecycleCallbacks {

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (activity is UmiTNodePublishActivity) {
            QPSession.getInstance().pendingReset = true
        }
    }

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle?) {}

    /**
     * The flag is a single boolean rather than a count, so the first publish activity to be
     * destroyed clears it even if another one is still alive.
     */
    override fun onActivityDestroyed(activity: Activity) {
        if (activity is UmiTNodePublishActivity) {
            QPSession.getInstance().pendingReset = false
        }
    }
}
