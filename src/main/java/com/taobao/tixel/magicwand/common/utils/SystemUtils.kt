/*
 * Answers questions about the running process and window. getProcessName resolves the current
 * process name once and keeps it in a field. isMainProcess compares that name with the application
 * package name. getNavigationBarHeight reads the system navigation bar dimension from the given
 * activity's resources.
 */
package com.taobao.tixel.magicwand.common.utils

import android.app.Activity
import android.app.Application
import android.os.Build
import android.util.Log
import com.taobao.tixel.magicwand.base.MagicWandApplication
import java.io.File

/**
 * 合规整改：通过 /proc/self/cmdline 获取进程名替代 getRunningAppProcesses()
 * 使用缓存避免重复读取，在首次读取后缓存结果
 */
object SystemUtils {
    // 缓存进程名，避免重复读取和调用 getRunningAppProcesses()
    private var cachedProcessName: String? = null

    /**
     * Any first result is stored, including the empty string from a failed read, so later calls
     * return it without retrying.
     */
    @JvmStatic
    fun getProcessName(): String {
        // 优先使用缓存
        val cached = cachedProcessName
        if (cached != null) {
            Log.d("ComplianceFix", "[getProcessName] 使用缓存值: $cached (未调用 getRunningAppProcesses)")
            return cached
        }

        // 通过 /proc/self/cmdline 获取进程名，不调用 getRunningAppProcesses()
        // From API 28 the framework gives the name itself (Application.getProcessName), also without
        // the process list.
        val processName = try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Application.getProcessName()
            } else {
                File("/proc/self/cmdline").readText().trim { it <= ' ' || it == '\u0000' }
            }
        } catch (e: Exception) {
            // 读取失败时返回空字符串
            ""
        }

        Log.d("ComplianceFix", "[getProcessName] 通过 /proc/self/cmdline 获取进程名: $processName (替代 getRunningAppProcesses)")
        cachedProcessName = processName
        return processName
    }

    @JvmStatic
    fun isMainProcess(): Boolean {
        // Secondary processes carry a suffix, for example "pkg:push" against "pkg", so they
        // compare unequal and return false.
        return MagicWandApplication.getApplication().packageName == getProcessName()
    }

    fun getNavigationBarHeight(activity: Activity): Int {
        val resources = activity.resources
        // 获取资源ID
        val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
        return resources.getDimensionPixelSize(resourceId)
    }
}
