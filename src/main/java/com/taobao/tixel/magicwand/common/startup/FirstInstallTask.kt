/*
 * Records the install time once in the main process, and later tells whether that time falls on
 * the current day.
 */
package com.taobao.tixel.magicwand.common.startup

import android.text.format.DateUtils
import com.taobao.tixel.magicwand.base.MagicWandApplication
import com.taobao.tixel.util.sp.PreferencesUtils

class FirstInstallTask {
    fun init() {
        if (InitTaskManager.sIsMainProcess) {
            val context = MagicWandApplication.getContext()
            val preferences = PreferencesUtils.getSharedPreferences(context)
            val map = preferences.all
            val size = map?.size ?: 0
            // A default preferences file with no keys at all is taken as a first run, so this task
            // must run before anything else writes to those preferences.
            if (size == 0) {
                PreferencesUtils.putLong(context, QP_FIRST_INSTALL_DATE, System.currentTimeMillis())
            }
        }
    }

    companion object {
        const val QP_FIRST_INSTALL_DATE = "qp_first_install_date"
        /**
         * Recomputed on each read; it is true while the stored timestamp falls within today
         * according to DateUtils.isToday.
         */
        val isFirstInstallDate: Boolean
            get() = DateUtils.isToday(
                PreferencesUtils.getLong(
                    MagicWandApplication.getContext(),
                    QP_FIRST_INSTALL_DATE
                )
            )
    }
}
