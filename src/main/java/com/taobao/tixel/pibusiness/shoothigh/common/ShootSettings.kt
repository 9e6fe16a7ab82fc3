/*
 * Persists shoot settings. The antibanding mode goes through SharedPrefs directly. Adjust actions
 * and the filter are loaded and saved by tasks posted to ThreadManager with argument 1, so load
 * results reach the listeners only through those tasks' callbacks.
 */
package com.taobao.tixel.pibusiness.shoothigh.common

import com.taobao.tixel.magicwand.business.shoot.common.AdjustAction

import android.content.Context
import com.taobao.tixel.pibusiness.shoothigh.common.filter.ShootFilterBean
import com.taobao.tixel.pifoundation.util.storage.SharedPrefs
import com.taobao.tixel.pifoundation.util.thread.ThreadManager

class ShootSettings {

    fun setAntibandingMode(context: Context, mode: Int) {
        SharedPrefs.putInt(context, CTRL_AE_ANTIBANDING_MODE_AUTO, mode)
    }

    fun getAntibandingMode(context: Context): Int {
        // Returns -1 when no mode was saved, via the default passed to SharedPrefs.
        return SharedPrefs.getInt2(context, CTRL_AE_ANTIBANDING_MODE_AUTO, -1)
    }

    fun loadAdjustActions(listener: (List<AdjustAction>?) -> Unit) {
        ThreadManager.postOnce(1, AdjustLoadTask(listener))
    }

    fun saveAdjustActions(saveList: List<AdjustAction>) {
        // An empty list is ignored and no save task is posted.
        if (saveList.isEmpty()) {
            return
        }
        ThreadManager.postOnce(1, SaveAdjustParamsTask(saveList))
    }

    fun loadFilter(listener: (ShootFilterBean?) -> Unit) {
        ThreadManager.postOnce(1, FilterLoadTask(listener))
    }

    /**
     * Unlike saveAdjustActions, a null bean is not filtered out and is still handed to the save
     * task.
     */
    fun saveFilter(filterBean: ShootFilterBean?) {
        ThreadManager.postOnce(1, SaveFilterTask(filterBean))
    }

    companion object {
        internal const val FILE_NAME = "filter_new.json"
        internal const val FILE_NAME_ADJUST_PARAMS = "adjust_params.json"
        private const val CTRL_AE_ANTIBANDING_MODE_AUTO = "shoot_control_ae_antibanding_mode_auto"
    }
}
