/*
 * Saves and loads shooting settings. The filter and the adjust actions go through runnables posted
 * on thread type 1, and the loaders answer later through their callbacks. The antibanding mode and
 * ratio type are plain ints kept in preferences.
 */
package com.taobao.tixel.magicwand.business.shoot.common

import android.content.Context
import com.taobao.tixel.magicwand.business.shoot.common.filter.ShootFilterBean
import com.taobao.tixel.util.storage.PrefsHelper
import com.taobao.tixel.util.thread.ThreadUtils

class ShootSettings {

    // Thread type 1: background work
    fun saveFilter(bean: ShootFilterBean?) {
        ThreadUtils.post(1, SaveFilterBeanRunnable(bean))
    }

    fun saveAdjustActions(saveList: List<AdjustAction>) {
        // An empty list posts nothing, so no save runnable runs.
        if (saveList.isEmpty()) {
            return
        }
        ThreadUtils.post(1, SaveAdjustParamsRunnable(saveList))
    }

    fun loadFilter(listener: (bean: ShootFilterBean?) -> Unit) {
        // The listener gets its result later, from the FilterDelivery that FilterLoader posts.
        ThreadUtils.post(1, FilterLoader(listener))
    }

    fun loadAdjustParams(listener: (actions: List<AdjustAction>?) -> Unit) {
        ThreadUtils.post(1, AdjustParamsLoader(listener))
    }

    fun setAntibandingMode(context: Context, modeNum: Int) {
        PrefsHelper.putInt(context, ANTIBANDING_MODE, modeNum)
    }

    fun getAntibandingMode(context: Context): Int {
        // -1 is returned when no mode has been stored.
        return PrefsHelper.getInt(context, ANTIBANDING_MODE, -1)
    }

    fun setRatioType(context: Context, ratioType: Int) {
        PrefsHelper.putInt(context, RATIO_TYPE, ratioType)
    }

    fun getRatioType(context: Context): Int {
        // 0 is returned when no ratio type has been stored.
        return PrefsHelper.getInt(context, RATIO_TYPE, 0)
    }

    companion object {

        const val ANTIBANDING_MODE = "shoot_control_ae_antibanding_mode_auto"

        const val RATIO_TYPE = "shoot_ratio_type"

    }
}
