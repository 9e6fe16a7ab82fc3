/*
 * Keeps a newest-first list of MaterialDetail entries, loaded from a JSON file in the recent
 * directory at construction and written back by save on a background task. add moves an entry to
 * the front and trims the list to maxCount; save serializes a copy taken at the call.
 */
package com.taobao.tixel.magicwand.business.edit.recent

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONException
import com.taobao.taopai.material.bean.MaterialDetail
import com.taobao.tixel.magicwand.common.storage.StoragePaths
import com.taobao.tixel.util.io.FileUtil
import com.taobao.tixel.util.thread.task.Task

class RecentHelper(val fileName: String, val maxCount: Int
) {
    private val mList = ArrayList<MaterialDetail>()

    fun add(detail: MaterialDetail) {
        for (i in mList.indices) {
            // Only the first entry with a matching tid is dropped, so re-adding an item moves it
            // to the front.
            if (mList[i].tid == detail.getTid()) {
                mList.removeAt(i)
                break
            }
        }
        mList.add(0, detail)
        // Keep only the newest maxCount entries
        for (i in mList.size - 1 downTo maxCount) {
            // Removes from the end so indices stay valid; with maxCount 6 and 7 entries, only
            // index 6 goes.
            mList.removeAt(i)
        }
    }

    fun getList(): List<MaterialDetail> {
        return mList
    }

    fun save() {
        val snapshot = ArrayList(mList)
        Task.fromRunnable(Runnable {
            val path = StoragePaths.getRecentDir() + fileName
            FileUtil.saveToFile(path, JSON.toJSONString(snapshot))
        }).start()
    }

    /**
     * Returns null on empty content or invalid JSON, so the list starts empty.
     */
    private fun read(): List<MaterialDetail>? {
        val path = StoragePaths.getRecentDir() + fileName
        val content = FileUtil.readFromFile(path)
        try {
            if (!TextUtils.isEmpty(content)) {
                return JSON.parseArray(content, MaterialDetail::class.java)
            }
        } catch (e: JSONException) {
        }
        return null
    }

    companion object {
        const val FILE_NAME_WORD_EFFECT = "recent_word_effect.json"
        const val MAX_COUNT_WORD_EFFECT = 6
        const val FILE_NAME_STICKER = "recent_sticker.json"
    }

    init {
        val list = read()
        if (list != null) {
            mList.addAll(list)
        }
    }
}
