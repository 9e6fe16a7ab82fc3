/*
 * Answers process and screen questions from the application context. isMainProcess compares the
 * package name with the current process name, which is found by scanning the running processes for
 * this pid. getNavigationBarHeight reads the platform navigation bar dimension.
 */
package com.taobao.tixel.magicwand.common.utils

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.res.Resources
import com.taobao.tixel.magicwand.base.MagicWandApplication

object SystemUtil {
    @JvmStatic
    fun  isMainProcess():Boolean{

        val application = MagicWandApplication.getApplication()
        val mainProcessName = application.packageName
        val currentProcessName = getCurrentProcessName()

        return mainProcessName == currentProcessName

    }

    @JvmStatic
    fun getCurrentProcessName() :String{
        val pid = android.os.Process.myPid();
        // Stays empty when no running process matches this pid, and then isMainProcess returns
        // false.
        var processName = ""
        val am = MagicWandApplication.getApplication().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (info in am.runningAppProcesses){
            if(info.pid == pid){
                processName = info.processName
                break
            }
        }

        return processName

    }
    /**
     * 获取虚拟按键的高度
     * @param activity
     * @return
     */
    fun getNavigationBarHeight(activity: Activity): Int {
        val resources: Resources = activity.resources
        // Looks the dimension up by name in the android package; if it is absent, getIdentifier
        // yields 0 and the next call throws Resources.NotFoundException.
        val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
        return resources.getDimensionPixelSize(resourceId)
    }
}
