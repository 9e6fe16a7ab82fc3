/*
 * Keeps a JSON file of recently used account names, where each entry holds account_name and
 * last_login_time in epoch milliseconds. Every public call rereads and reparses the file through
 * readAccounts, which drops entries older than 90 days, so nothing is cached in memory.
 * saveAccount refreshes or appends an entry, then rewrites the file from the filtered list, which
 * also removes expired entries from disk.
 */
package com.taobao.tixel.magicwand.business.login

import android.text.TextUtils

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONException
import com.alibaba.fastjson.JSONObject

import com.taobao.tixel.magicwand.common.storage.StoragePaths
import com.taobao.tixel.util.file.FileUtils2

import java.io.File

object AccountStore {
    /**
     * Null or empty file content, or JSON that fails to parse, gives an empty array instead of an
     * error.
     */
    private fun readAccounts(): JSONArray {
        val json: String? = FileUtils2.readFromFile(filePath)
        var data: List<JSONObject>? = null
        try {
            if (!TextUtils.isEmpty(json)) {
                data = JSON.parseArray(json, JSONObject::class.java)
            }
        } catch (t: JSONException) {
        }
        val result = JSONArray()
        if (data != null) {
            var i = 0
            val n = data.size
            while (i < n) {
                val item = data[i]
                // fastjson returns 0 when the timestamp is missing, so such an entry counts as
                // decades old and is dropped.
                val lastLoginTime = item.getLongValue("last_login_time")
                // 90 days is 7,776,000 seconds. An entry saved 89 days ago is kept and one from 91
                // days ago is dropped; a future timestamp gives a negative age and is kept.
                if ((System.currentTimeMillis() - lastLoginTime) / 1000 <= (60 * 60 * 24 * 90).toLong()) {
                    result.add(item)
                }
                i++
            }
        }
        return result
    }

    private val filePath: String
        private get() = StoragePaths.getFilesRootPath() + File
            .separator + "account_store.json"

    fun hasRecentAccounts(): Boolean {
        val accounts = readAccounts()

        return accounts.size > 0
    }

    fun getAccountNames(): List<String> {
        val result: MutableList<String> = ArrayList()
        val jsonArray = readAccounts()
        var i = 0
        val n = jsonArray.size
        while (i < n) {
            val item = jsonArray.getJSONObject(i)
            val name = item.getString("account_name")
            result.add(name)
            i++
        }
        return result
    }

    /**
     * The loop does not stop at the first match, so every entry with this name gets the new time.
     * A name that is not found is appended at the end.
     */
    fun saveAccount(accountName: String) {
        var isFind = false
        val jsonArray = readAccounts()
        var i = 0
        val n = jsonArray.size
        while (i < n) {
            val item = jsonArray.getJSONObject(i)
            val name = item.getString("account_name")
            if (TextUtils.equals(name, accountName)) {
                isFind = true
                item["last_login_time"] = System.currentTimeMillis()
            }
            i++
        }
        if (!isFind) {
            val newAccount = JSONObject()
            newAccount["account_name"] = accountName
            newAccount["last_login_time"] = System.currentTimeMillis()
            jsonArray.add(newAccount)
        }
        FileUtils2.saveToFile(filePath, jsonArray.toJSONString())
    }
}
