/*
 * Persists the name of the current activity and a JSON payload in shared preferences, and on a
 * later launch reopens that activity when the platform hands back saved state. markActivity and
 * markData write the two values, readData reads the payload and clear blanks both. checkRestore
 * uses the saved Bundle, the stored name and whiteList to decide whether to start the stored
 * activity.
 */
package com.taobao.tixel.magicwand.common.restore

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.taobao.tixel.magicwand.base.MagicWandApplication
import com.taobao.tixel.magicwand.business.shootcut.ShootCutRecordActivity
import com.taobao.tixel.util.sp.PreferencesUtils

/**
 * Desc: RestoreManager to 〈恢复〉
 */
object RestoreManager {

    const val RESTORE_ACTIVITY_NAME = "restore_activity_name"

    const val RESTORE_DATA = "restore_data"

    /**
     * Only activities whose canonical name appears here are restarted; a stored name for any other
     * class is left in place rather than cleared.
     */
    val whiteList: Set<String> = setOf(
        ShootCutRecordActivity::class.java.canonicalName
    )

    @JvmStatic
    fun markActivity(act: Activity) {
        PreferencesUtils.putString(
            MagicWandApplication.getContext(),
            RESTORE_ACTIVITY_NAME, act.javaClass.canonicalName
        )
    }

    @JvmStatic
    fun markData(dataJson: String) {
        PreferencesUtils.putString(
            MagicWandApplication.getContext(),
            RESTORE_DATA,
            dataJson
        )
    }

    @JvmStatic
    fun readData(): String? {
        return PreferencesUtils.getString(
            MagicWandApplication.getContext(),
            RESTORE_DATA,
            null
        )
    }

    /**
     * Writes empty strings instead of removing the keys, so readData returns an empty string
     * rather than null after a clear.
     */
    @JvmStatic
    fun clear() {
        PreferencesUtils.putString(
            MagicWandApplication.getContext(),
            RESTORE_ACTIVITY_NAME, ""
        )
        PreferencesUtils.putString(
            MagicWandApplication.getContext(),
            RESTORE_DATA, ""
        )
    }

    @JvmStatic
    fun checkRestore(act: Activity, saveBundle: Bundle?) {
        if (saveBundle == null) {
            clear()
            return
        }
        val restoreActName = PreferencesUtils.getString(act, RESTORE_ACTIVITY_NAME, "")
        if (TextUtils.isEmpty(restoreActName)) {
            clear()
            return
        }
        if (!whiteList.contains(restoreActName)) {
            return
        }
        // 可以恢复
        try {
            // Builds an explicit intent from the stored class name. Any failure to start it is
            // swallowed, leaving the current activity on screen.
            val intent = Intent()
            intent.setClassName(act, restoreActName)
            act.startActivity(intent)
        } catch (exci: Exception) {
        }
    }
}
