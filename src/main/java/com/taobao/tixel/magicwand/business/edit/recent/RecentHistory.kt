/*
 * Keeps a newest-first list of MaterialDetail entries capped at maxCount, loaded from a JSON file
 * once when constructed. addRecent moves or inserts an entry at the front and trims the tail. save
 * passes this object to a SaveRecentTask started through Task.
 */
package com.taobao.tixel.magicwand.business.edit.recent

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONException
import com.taobao.taopai.material.bean.MaterialDetail
import com.taobao.tixel.magicwand.common.storage.StoragePaths
import com.taobao.tixel.util.file.FileUtils2
import com.taobao.tixel.util.thread.task.Task

/**
 *@description file store recent history
 * @ClassName: RecentHistory
 */
class RecentHistory(val fileName: String, private val maxCount: Int) {
    private val mList: MutableList<MaterialDetail> = mutableListOf<MaterialDetail>()

    init {
        val list: List<MaterialDetail>? = loadFromFile()
        if (list != null) {
            mList.addAll(list)
        }
    }

    /**
     * Returns the backing list itself, so changes made through it alter the history held here.
     */
    val list: MutableList<MaterialDetail>
        get() = mList

    private fun loadFromFile(): MutableList<MaterialDetail>? {
        var list: MutableList<MaterialDetail>? = null
        // The path is the recent directory joined directly with fileName. A missing, empty or
        // unparsable file leaves the result null, and the history then starts empty.
        val history: String? = FileUtils2.readFromFile(StoragePaths.getRecentDir() + fileName)
        try {
            if (!TextUtils.isEmpty(history)) {
                list = JSON.parseArray(history, MaterialDetail::class.java)
            }
        } catch (ignore: JSONException) {
        }
        return list
    }

    /**
     * 添加最近使用记录
     * @param detail
     */
    fun addRecent(detail: MaterialDetail) {
        // Entries are matched by tid, so re-adding a material moves it to the front instead of
        // duplicating it.
        var index: Int = -1
        for (i in 0 until mList.size) {
            val exist: MaterialDetail = mList.get(i)
            if (exist.tid == detail.tid) {
                index = i
                break
            }
        }
        if (index != -1) {
            mList.removeAt(index) //移除当前位置
        }
        mList.add(0, detail) //开头的位置
        // Removes indices from the end down to maxCount. With maxCount 3 and five entries, indices
        // 4 and 3 are removed, leaving three.
        for (i in mList.size - 1 downTo maxCount) {
            mList.removeAt(i)
        }
    }

    fun save() {
        Task.fromRunnable(SaveRecentTask(this)).start()
    }

    companion object {
    }
}
