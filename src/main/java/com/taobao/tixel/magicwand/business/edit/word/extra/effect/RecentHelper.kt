/*
 * Keeps a short most-recent-first list of materials, stored as a JSON array in a file named by
 * fileName under the recent directory. save reads the current list through read, drops any entry
 * with the same tid, puts the new one first, trims the list to maxCount and writes it all back.
 * read is also the public way to fetch the list and returns null when there is nothing usable.
 */
package com.taobao.tixel.magicwand.business.edit.word.extra.effect

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONException
import com.taobao.taopai.material.bean.MaterialDetail
import com.taobao.tixel.magicwand.common.storage.StoragePaths
import com.taobao.tixel.util.io.FileUtil

class RecentHelper(val fileName: String, val maxCount: Int) {

    companion object {
        const val MAX_COUNT_WORD_EFFECT = 4

        const val FILE_NAME_WORD_EFFECT = "recent_word_effect.json"
    }

    /**
     * Save a material to the front of the recent list
     */
    fun save(detail: MaterialDetail) {
        val file = StoragePaths.getRecentDir() + fileName
        // read gives null for a missing, empty or malformed file, so saving then starts from a new
        // empty list.
        val list = (read() as ArrayList<MaterialDetail>?) ?: ArrayList()

        //remove duplicate
        list.removeAll { it.tid == detail.tid }

        list.add(0, detail)
        // Removes from the tail down to index maxCount: with maxCount 4 and six entries it removes
        // indices 5 then 4, keeping the four newest.
        for (i in list.size - 1 downTo maxCount) {
            list.removeAt(i)
        }

        FileUtil.saveToFile(file, JSON.toJSONString(list))
    }

    /**
     * read
     */
    fun read(): List<MaterialDetail>? {
        val file = StoragePaths.getRecentDir() + fileName
        val dir = FileUtil.readFromFile(file)
        // An empty file and malformed JSON both end in null, so callers cannot tell them apart.
        try {
            return if (!TextUtils.isEmpty(dir)) {
                JSON.parseArray(dir, MaterialDetail::class.java)
            } else null
        } catch (e: JSONException) {
            //ignored
        }
        return null
    }
}
