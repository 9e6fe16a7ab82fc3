/*
 * Keeps a most-recently-used list of MaterialDetail, read once from a JSON file in the recent
 * directory at construction. recordUsage moves or inserts an entry at the front and trims the list
 * to maxCount. save hands the store to SaveRecentRunnable through Task to write it out.
 */
package com.taobao.tixel.pibusiness.edit.recent

import android.text.TextUtils

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONException
import com.taobao.taopai.material.bean.MaterialDetail
import com.taobao.tixel.pifoundation.util.file.FileUtil2
import com.taobao.tixel.pifoundation.util.thread.task.Task
import com.taobao.tixel.pimarvel.util.PathUtil

class RecentMaterialStore(val fileName: String, private val maxCount: Int) {

    private val mList: MutableList<MaterialDetail> = ArrayList()

    init {

        val list = loadFromFile()
        if (list != null) {
            mList.addAll(list)
        }
    }

    /**
     * Returns the backing list itself, so callers see later recordUsage changes.
     */
    val list: List<MaterialDetail>
        get() = mList

    /**
     * A missing or empty file, or malformed JSON, gives null, and the store then starts empty.
     */
    private fun loadFromFile(): List<MaterialDetail>? {
        val str = FileUtil2.readFromFile(PathUtil.getRecentDir() + fileName)
        var result: List<MaterialDetail>? = null
        try {
            if (!TextUtils.isEmpty(str)) {
                result = JSON.parseArray(str, MaterialDetail::class.java)
            }

        } catch (ignored: JSONException) {
        }

        return result
    }

    /**
     * Entries are matched by tid, and only the first match is removed. With maxCount 3 and
     * [A,B,C], recording B gives [B,A,C]; recording a new D gives [D,B,A,C], and the trim then
     * drops C.
     */
    fun recordUsage(detail: MaterialDetail) {
        for (i in mList.indices) {
            if (mList[i].tid == detail.tid) {
                mList.removeAt(i)
                break
            }
        }

        mList.add(0, detail)
        val count = maxCount
        // Removing from the end keeps lower indices valid. When the size is within maxCount, the
        // range is empty and nothing is removed.
        for (index in mList.size - 1 downTo count) {
            mList.removeAt(index)
        }
    }

    fun save() {
        val task = SaveRecentRunnable(this)
        Task.fromRunnable(task).start()
    }

}
