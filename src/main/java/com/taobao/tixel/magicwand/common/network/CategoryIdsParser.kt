/*
 * Parses the suggested main-category JSON by collecting categoryId from each object in its result
 * array. It calls back with true and the list, or with false and the ids gathered so far if
 * parsing throws.
 */
package com.taobao.tixel.magicwand.common.network

import com.alibaba.fastjson.JSON
import io.reactivex.functions.Consumer

class CategoryIdsParser(
    private val callback: (Boolean, List<String>?) -> Unit
) : Consumer<String> {

    override fun accept(json: String) {
        parseCategoryIds(json)
    }

    private fun parseCategoryIds(json: String) {
        val result = ArrayList<String>()
        try {
            // A missing result array is not an error, and the callback gets true with an empty
            // list.
            JSON.parseObject(json).getJSONArray("result")?.let {
                for (i in 0 until it.size) {
                    it.getJSONObject(i).getString("categoryId").let { categoryId ->
                        result.add(categoryId)
                    }
                }
            }
        } catch (e: Throwable) {
            callback(false, result)
            return
        }
        callback(true, result)
    }
}
