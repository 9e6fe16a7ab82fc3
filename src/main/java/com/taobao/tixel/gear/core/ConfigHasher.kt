/*
 * Computes an MD5 digest of a JSON config that does not depend on key order. sortKeys copies the
 * object into a TreeMap so the keys come out sorted, and it recurses into nested objects and into
 * objects inside arrays. computeMd5 then hashes the JSON text of that copy. As a result, two
 * configs with the same content in a different key order give the same digest.
 */
package com.taobao.tixel.gear.core

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.taobao.tixel.gear.digest.Md5Util
import java.util.LinkedList
import java.util.TreeMap

object ConfigHasher {

    //深度排序(包括key无序的map，以及参数中是否包含数组， 是否包含对象参数)
    private fun sortKeys(jsonObject: JSONObject): JSONObject {
        val keys = jsonObject.keys
        val hashMap = TreeMap<String, Any?>()
        for (key in keys) {
            var value = jsonObject[key]
            if (value is JSONArray) {
                val valueObject = jsonObject.getJSONArray(key)
                val jsonArray = JSONArray(LinkedList<Any>())
                val arraySize = valueObject.size
                // Object elements are sorted recursively; other elements and element order are
                // kept.
                for (i in 0 until arraySize) {
                    val object1 = valueObject[i]
                    jsonArray.add(if (object1 is JSONObject) sortKeys(object1) else object1)
                }
                hashMap[key] = jsonArray
            } else {
                if (value is JSONObject) {
                    value = sortKeys(jsonObject.getJSONObject(key))
                }
                hashMap[key] = value
            }
        }
        return JSONObject(hashMap)
    }

    fun computeMd5(jsonObject: JSONObject?): String {
        // A null config yields an empty string instead of a digest.
        return if (jsonObject != null) Md5Util.getTextMd5(sortKeys(jsonObject).toJSONString()) else ""
    }

}
