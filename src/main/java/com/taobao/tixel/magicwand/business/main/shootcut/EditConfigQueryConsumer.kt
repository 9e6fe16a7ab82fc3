/*
 * Fills ShootCutEditConfigHelper.editConfigs from the query's response text: each element of the
 * "result" array is parsed again as its own object and stored under its bizcode.
 */
package com.taobao.tixel.magicwand.business.main.shootcut

import com.alibaba.fastjson.JSON
import com.taobao.tixel.magicwand.common.utils.BusinessLog
import io.reactivex.functions.Consumer

internal object EditConfigQueryConsumer : Consumer<String> {
    override fun accept(result: String) {
        parseQueryResult(result)
    }

    fun parseQueryResult(result: String) {
        BusinessLog.logd(
            "ShootCutEditConfigHelper",
            "queryEditConfigDatas succ [$result]"
        )

        val json = JSON.parseObject(result)
        val jArray = json.getJSONArray("result")
        val allSize = jArray.size
        for (i in 0 until allSize) {
            val itemJson =
                JSON.parseObject(jArray.get(i).toString())
            val bizcode = itemJson.getString("bizcode")
            // Items without a bizcode are skipped, and a repeated bizcode overwrites the earlier
            // entry.
            bizcode?.let { ShootCutEditConfigHelper.editConfigs.put(it, itemJson) }
        }
    }
}
