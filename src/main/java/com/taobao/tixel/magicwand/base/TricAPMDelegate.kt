/*
 * Implements IApplicationMonitor with methods that do nothing on their own: each getter returns
 * null, and each add or remove call drops its argument, so nothing registered through this monitor
 * is held or called back. Each method first reads the companion's ipChange field. When that field
 * holds an IpChange, the call is forwarded through ipc$dispatch with a per-method key, the
 * receiver and the arguments, and a getter returns that result cast to its type. SpecialHandler
 * installs an instance of this class into ApmManager by reflection.
 */
package com.taobao.tixel.magicwand.base

import android.app.Activity
import android.app.Application
import android.os.Handler
import android.os.Looper
import com.android.alibaba.ip.runtime.IpChange
import com.taobao.application.common.IApmEventListener
import com.taobao.application.common.IAppLaunchListener
import com.taobao.application.common.IAppPreferences
import com.taobao.application.common.IApplicationMonitor
import com.taobao.application.common.IBlockListener
import com.taobao.application.common.IPageListener

class TricAPMDelegate : IApplicationMonitor {

    companion object {
        @Volatile
        @Transient
        private var ipChange : IpChange? = null
    }

    override fun getTopActivity(): Activity? {

        // The field is copied into a local once, so the null check and the dispatch use the same
        // reference even if another thread changes the field in between.
        val ipChange =
            ipChange
        // Without an IpChange there is no tracked activity, so callers get null here.
        return if (ipChange != null && ipChange is IpChange) ipChange.`ipc$dispatch`(
            "1d7099f3",
            arrayOf<Any>(this)
        ) as Activity? else null
    }

    /**
     * The callback is not stored anywhere, so no reference to it, or to anything it captures, is
     * kept; removeActivityLifecycle below therefore has nothing to undo.
     */
    override fun addActivityLifecycle(
        callback: Application.ActivityLifecycleCallbacks?,
        flag: Boolean
    ) {

        val ipChange =
            ipChange
        if (ipChange != null && ipChange is IpChange) {
            // arrayOf<Any?> is needed because callback and the listeners may be null, while the
            // getters pass only this and use arrayOf<Any>.
            ipChange.`ipc$dispatch`("64f95ef9", arrayOf<Any?>(this, callback, flag))
            return
        }
    }

    override fun removeActivityLifecycle(callback: Application.ActivityLifecycleCallbacks?) {

        val ipChange =
            ipChange
        if (ipChange != null && ipChange is IpChange) {
            ipChange.`ipc$dispatch`("367902b8", arrayOf<Any?>(this, callback))
            return
        }
    }

    override fun getAppPreferences(): IAppPreferences? {

        val ipChange =
            ipChange
        return if (ipChange != null && ipChange is IpChange) ipChange.`ipc$dispatch`(
            "78a245d7",
            arrayOf<Any>(this)
        ) as IAppPreferences? else null
    }

    override fun addAppLaunchListener(listener: IAppLaunchListener?) {

        val ipChange =
            ipChange
        if (ipChange != null && ipChange is IpChange) {
            ipChange.`ipc$dispatch`("8a9c452c", arrayOf<Any?>(this, listener))
            return
        }
    }

    override fun removeAppLaunchListener(listener: IAppLaunchListener?) {

        val ipChange =
            ipChange
        if (ipChange != null && ipChange is IpChange) {
            ipChange.`ipc$dispatch`("ee2c47e9", arrayOf<Any?>(this, listener))
            return
        }
    }

    /**
     * Page listeners, like the launch, event and block listeners below, are accepted and dropped,
     * so none of them is ever invoked by this monitor.
     */
    override fun addPageListener(listener: IPageListener?) {

        val ipChange =
            ipChange
        if (ipChange != null && ipChange is IpChange) {
            ipChange.`ipc$dispatch`("a8bbc7fc", arrayOf<Any?>(this, listener))
            return
        }
    }

    override fun removePageListener(listener: IPageListener?) {

        val ipChange =
            ipChange
        if (ipChange != null && ipChange is IpChange) {
            ipChange.`ipc$dispatch`("21cfa2f9", arrayOf<Any?>(this, listener))
            return
        }
    }

    override fun addApmEventListener(listener: IApmEventListener?) {

        val ipChange =
            ipChange
        if (ipChange != null && ipChange is IpChange) {
            ipChange.`ipc$dispatch`("caaeece2", arrayOf<Any?>(this, listener))
            return
        }
    }

    override fun removeApmEventListener(listener: IApmEventListener?) {

        val ipChange =
            ipChange
        if (ipChange != null && ipChange is IpChange) {
            ipChange.`ipc$dispatch`("4eea7adf", arrayOf<Any?>(this, listener))
            return
        }
    }

    override fun addApmBlockListener(listener: IBlockListener?) {

        val ipChange =
            ipChange
        if (ipChange != null && ipChange is IpChange) {
            ipChange.`ipc$dispatch`("15f41b30", arrayOf<Any?>(this, listener))
            return
        }
    }

    override fun removeApmBlockListener(listener: IBlockListener?) {

        val ipChange =
            ipChange
        if (ipChange != null && ipChange is IpChange) {
            ipChange.`ipc$dispatch`("f29653", arrayOf<Any?>(this, listener))
            return
        }
    }

    /**
     * Returns null for both the async handler and the looper, so this delegate creates and starts
     * no background thread.
     */
    override fun getAsyncHandler(): Handler? {

        val ipChange =
            ipChange
        return if (ipChange != null && ipChange is IpChange) ipChange.`ipc$dispatch`(
            "4e5fe2bb",
            arrayOf<Any>(this)
        ) as Handler? else null
    }

    override fun getAsyncLooper(): Looper? {

        val ipChange =
            ipChange
        return if (ipChange != null && ipChange is IpChange) ipChange.`ipc$dispatch`(
            "7fdb4d13",
            arrayOf<Any>(this)
        ) as Looper? else null
    }
}
