/*
 * Process-wide results map keyed by task id; null ids or results are ignored on put, and a null id
 * reads as null.
 */
package com.taobao.tixel.pibusiness.precheck

import com.alibaba.fastjson.JSONObject

class ResultCache {

    companion object {
        private val cache = HashMap<String, JSONObject>()
        fun getCached(taskId: String?): JSONObject? {
            if(taskId == null) return null
            if (cache.containsKey(taskId)) {
                return cache.get(taskId)
            } else {
                return null
            }
        }

        fun putCached(taskId: String?, result: JSONObject?) {
            if (taskId != null && result != null) {
                // With two entries held, the next put, even for an existing id, empties the map
                // first, keeping at most two.
                if (cache.size >= 2) {
                    cache.clear()
                }
                cache.put(taskId, result)
            }
        }
    }


}
