/*
 * Stores shooting settings: the chosen filter and the adjustment values go to JSON files in the
 * custom filter directory, while the anti-banding mode and the ratio type go to preferences. File
 * work is posted through ThreadManager with code 1. The read methods then post their parsed result
 * with code 2 before invoking the listener, so results arrive asynchronously.
 */
package com.taobao.tixel.magicwand.business.shoot.common

import com.taobao.tixel.magicwand.common.storage.StoragePaths
import android.content.Context
import com.alibaba.fastjson.JSON
import com.taobao.tixel.magicwand.business.shoot.common.filter.ShootFilterBean
import com.taobao.tixel.util.io.FileUtil
import com.taobao.tixel.util.sp.PreferencesUtils
import com.taobao.tixel.util.thread.ThreadManager

class BaseShootModel {
    /**
     * Overwrites the stored filter JSON. A null filter, or one whose tid is 0, deletes the file
     * instead, which clears the saved choice.
     */
    fun saveFilter(filter: ShootFilterBean?) {
        ThreadManager.post(1, Runnable {
            // The directory string is joined to the file name with no separator, so it must
            // already end with one.
            val filePath: String = StoragePaths.getCustomFilterDir() + FILTER_NAME
            if (filter == null || filter.tid == 0) {
                FileUtil.delete(filePath)
            } else {
                FileUtil.saveToFile(filePath, JSON.toJSONString(filter))
            }
        })
    }

    /**
     * Reads and parses on the code-1 post, then hands the result to the listener in a separate
     * code-2 post; the argument is nullable.
     */
    fun readFilter(listener: (filter: ShootFilterBean?) -> Unit) {
        ThreadManager.post(1, Runnable {
            val filePath: String = StoragePaths.getCustomFilterDir() + FILTER_NAME
            val content: String? = FileUtil.readFromFile(filePath)
            val shootFilterBean: ShootFilterBean? = JSON.parseObject(content, ShootFilterBean::class.java)
            ThreadManager.post(2, Runnable {
                listener.invoke(shootFilterBean)
            })
        })
    }

    /**
     * Merges into the stored list by mAction instead of replacing it: a matching stored entry
     * takes the new mValue and mIsAuto, an unmatched one is appended, and stored entries absent
     * from saveList are kept. Example: stored [103→50] plus saved [103→70, 102→2] writes [103→70,
     * 102→2].
     */
    fun saveCustomAdjustParam(saveList: List<AdjustAction?>) {
        // An empty list posts nothing, leaving the file untouched.
        if (saveList.isEmpty()) {
            return
        }
        ThreadManager.post(1, Runnable {
            val filePath: String = StoragePaths.getCustomFilterDir() + ADJUST_PARAMS
            val content: String? = FileUtil.readFromFile(filePath)
            val list: MutableList<AdjustAction?>? = JSON.parseArray(content, AdjustAction::class.java)
            // With no parsed stored list, merging starts empty, so the first save writes saveList
            // as given.
            val appendList = list ?: mutableListOf()
            saveList.forEach {
                val saveAction: AdjustAction? = appendList.find { action -> action!!.mAction == it!!.mAction }
                if (saveAction == null) {
                    appendList.add(it)
                } else {
                    saveAction.mValue = it!!.mValue
                    saveAction.mIsAuto = it.mIsAuto
                }
            }
            FileUtil.saveToFile(filePath, JSON.toJSONString(appendList))
        })
    }

    fun readCustomAdjustParam(listener: (list: List<AdjustAction?>?) -> Unit) {
        ThreadManager.post(1, Runnable {
            val filePath: String = StoragePaths.getCustomFilterDir() + ADJUST_PARAMS
            val content: String? = FileUtil.readFromFile(filePath)
            val params: List<AdjustAction?>? = JSON.parseArray(content, AdjustAction::class.java)
            ThreadManager.post(2, Runnable {
                listener.invoke(params)
            })
        })
    }

    fun saveAntibandingMode(context: Context, mode: Int) {
        PreferencesUtils.putInt(context, "shoot_control_ae_antibanding_mode_auto", mode)
    }

    fun getAntibandingMode(context: Context): Int {
        // Returns -1 when no mode has been saved.
        return PreferencesUtils.getInt(context, "shoot_control_ae_antibanding_mode_auto", -1)
    }

    fun saveRatioType(context: Context, ratioType: Int) {
        PreferencesUtils.putInt(context, "shoot_ratio_type", ratioType)
    }

    fun getRatioType(context: Context): Int {
        // Returns 0 when no ratio type has been saved.
        return PreferencesUtils.getInt(context, "shoot_ratio_type", 0)
    }

    companion object {
        const val BEAUTY_MAX_VALUE = 200
        const val FILTER_NAME = "filter_new.json"
        const val COVER_NAME = "cover.jpg"
        const val ADJUST_PARAMS = "adjust_params.json"
    }
}
