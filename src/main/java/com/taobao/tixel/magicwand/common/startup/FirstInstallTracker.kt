/*
 * Writes a first-install timestamp in the main process when the app's default preferences are
 * still empty.
 */
package com.taobao.tixel.magicwand.common.startup

import com.taobao.tixel.magicwand.base.MagicWandApplication
import com.taobao.tixel.util.storage.PrefsHelper

class FirstInstallTracker {
    fun init() {
        if (StartupManager.mainProcess) {
            val ctx = MagicWandApplication.getContext()
            // The check is "no preference entries at all", so once this or any other key is
            // written, later launches skip it.
            if ((PrefsHelper.getPrefs(ctx).all?.size ?: 0) == 0) {
                PrefsHelper.putLong(ctx, "qp_first_install_date", System.currentTimeMillis())
            }
        }
    }

    companion object
}
