package com.taobao.tixel.magicwand.business.login

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONException
import com.alibaba.fastjson.JSONObject
import com.taobao.tixel.magicwand.common.config.PathConfig
import com.taobao.tixel.util.io.FileUtil
import java.io.File

object AccountStorageHelper {

    // Name of the file the accounts are stored in
    const val ACCOUNT_STORE = "account_store.json"

    const val ACCOUNT_NAME = "account_name"

    const val LAST_LOGIN_TIME = "last_login_time"

    // 90 days, in seconds
    const val MAX_EXPIRE_TIME = 7776000L

    /**
     * Whether any unexpired account is stored.
     */
    fun hasStorageAccount(): Boolean {
        // Reads and parses the file on every call.
        return getAccounts().size > 0
    }

    /**
     * Stores the account, or refreshes its last login time if it is already stored.
     */
    fun saveData(accountName: String) {
        // Only unexpired entries are read, so every save also removes expired accounts from the
        // file.
        val arrays = getAccounts()
        val size: Int = arrays.size
        var isUpdate = false
        // There is no break, so every entry with a matching name is refreshed.
        for (i in 0 until size) {
            val account = arrays.getJSONObject(i)
            val nameInFile = account.getString(ACCOUNT_NAME)
            if (TextUtils.equals(nameInFile, accountName)) {
                // Milliseconds, matching the age check in getAccounts.
                account[LAST_LOGIN_TIME] = System.currentTimeMillis()
                isUpdate = true
            }
        }
        if (!isUpdate) {
            val newAccount = JSONObject()
            newAccount[ACCOUNT_NAME] = accountName
            newAccount[LAST_LOGIN_TIME] = System.currentTimeMillis()
            arrays.add(newAccount)
        }
        FileUtil.saveToFile(getFilePath(), arrays.toJSONString())
    }

    /**
     * Names of the stored accounts that have not expired.
     */
    val accountList: List<String>
        get() {
            // Names come in file order, with new accounts appended last by saveData.
            val accounts: MutableList<String> = ArrayList()
            val arrays = getAccounts()
            val size: Int = arrays.size
            for (i in 0 until size) {
                val account = arrays.getJSONObject(i)
                accounts.add(account.getString(ACCOUNT_NAME))
            }
            return accounts
        }

    /**
     * Reads the stored accounts, leaving out expired ones.
     */
    private fun getAccounts(): JSONArray {
        val text: String? = FileUtil.readFromFile(getFilePath())
        var accountList: List<JSONObject>? = null
        try {
            // A missing or empty file, like a malformed one, yields an empty list.
            if (!TextUtils.isEmpty(text)) {
                accountList = JSON.parseArray(text, JSONObject::class.java)
            }
        } catch (e: JSONException) {
            // a malformed store is treated as empty
        }
        val arrays = JSONArray()
        if (accountList != null) {
            val size = accountList.size
            for (i in 0 until size) {
                val account = accountList[i]
                val lastLoginTime = account.getLongValue(LAST_LOGIN_TIME)
                // accounts not used for longer than MAX_EXPIRE_TIME are dropped
                val l = (System.currentTimeMillis() - lastLoginTime) / 1000
                if (l <= MAX_EXPIRE_TIME) {
                    arrays.add(account)
                }
            }
        }
        return arrays
    }

    /**
     * Path of the file the accounts are stored in.
     */
    private fun getFilePath(): String {
        return PathConfig.getBasePrivateFileDirPath() + File.separator + ACCOUNT_STORE
    }




}
