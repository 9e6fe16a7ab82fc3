/*
 * Keeps a shared key-value map of any values on ConcurrentHashMap, with typed getters that fall
 * back to a default on a missing or mistyped value, and helpers that grow stored lists in place.
 */
package com.taobao.tixel.gear.task.data

import java.util.concurrent.ConcurrentHashMap

class DataStore {

    private val store = ConcurrentHashMap<String, Any>()

    fun putLong(key: String, data: Long) {
        store[key] = data
    }

    fun get(key: String): Any? {
        return store[key]
    }

    fun set(key: String, value: Any) {
        store[key] = value
    }

    /**
     * Only a boxed Long matches: after set("k", 5) the value is an Int, so getLong("k", 9) returns
     * 9.
     */
    fun getLong(key: String, default: Long) = store[key] as? Long ?: default

    fun getString(key: String) = store[key] as? String ?: ""

    fun <T> getList(key: String): MutableList<T> {
        return try {
            // A missing or non-list value yields a new empty list that is not stored, so adding to
            // it leaves the store unchanged.
            store[key] as MutableList<T>
        } catch (e: Throwable) {
            arrayListOf()
        }
    }

    // 往List中添加数据
    fun <T> appendToList(key: String, value: T): Boolean {
        if (store[key] == null) {
            store[key] = arrayListOf<T>()
        }
        // If the key holds a non-list, the cast fails and false is returned with nothing added.
        return try {
            (store[key] as MutableList<T>).add(value)
            true
        } catch (e: Throwable) {
            false
        }
    }

    fun <T> appendAllToList(key: String, list: MutableList<T>): Boolean {
        if (store[key] == null) {
            store[key] = arrayListOf<T>()
        }

        return try {
            (store[key] as MutableList<T>).addAll(list)
            true
        } catch (e: Throwable) {
            false
        }
    }
}
