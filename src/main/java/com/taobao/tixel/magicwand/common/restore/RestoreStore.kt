/*
 * Saves JSON restore data in shared preferences and clears it through the app-wide context.
 */
package com.taobao.tixel.magicwand.common.restore

import com.taobao.tixel.magicwand.base.MagicWandApplication
import com.taobao.tixel.magicwand.business.shootcut.ShootCutRecordActivity
import com.taobao.tixel.util.storage.PrefsHelper

object RestoreStore {
    private val restoreActivityNames = setOf(
        ShootCutRecordActivity::class.java.canonicalName
    )

    @JvmStatic
    fun saveRestoreData(dataJson: String) {
        PrefsHelper.putString(MagicWandApplication.getContext(), "restore_data", dataJson)
    }

    @JvmStatic
    fun getRestoreData(): String? {
        // Returns null only if the key was never written.
        return PrefsHelper.getString(MagicWandApplication.getContext(), "restore_data", null)
    }

    @JvmStatic
    fun clear() {
        // Empty strings are written rather than keys removed, so after clear getRestoreData
        // returns an empty string, not null.
        PrefsHelper.putString(MagicWandApplication.getContext(), "restore_activity_name", "")
        PrefsHelper.putString(MagicWandApplication.getContext(), "restore_data", "")
    }
}
