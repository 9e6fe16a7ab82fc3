/*
 * Activity helpers: a null or non-activity context counts as finished, and the navigation bar
 * height is read in pixels from the platform's navigation_bar_height dimension.
 */
package com.taobao.tixel.pifoundation.util.activity

import android.app.Activity
import android.content.Context

object NavBarHelper {

    @JvmStatic
    fun isActivityFinish(context: Context?): Boolean {
        if (context !is Activity) return true
        return context.isFinishing
    }

    fun getNavigationBarHeight(activity: Activity): Int {
        val resources = activity.resources
        val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
        return resources.getDimensionPixelSize(resourceId)
    }

}
