/*
 * Turns the shoot-cut enable response into the model's flag and a tracking event. It logs the raw
 * data, parses it, stores the result in ShootCutDataModel, and reports support as 1 or 0.
 */
package com.taobao.tixel.magicwand.business.shootcut

import android.util.Log
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.taobao.tixel.pibusiness.common.track.TrackUtils
import io.reactivex.functions.Consumer

internal object ShootCutEnableConsumer: Consumer<String> {
    override fun accept(t: String) {
        handleEnableResult(t)
    }

    fun handleEnableResult(data: String) {
        Log.e("ShootCutDataModel", "requestShootCutEnable succ:$data")
        var enabled = false
        try {
            val jo: JSONObject? = JSON.parseObject(data)
            // Only a result field equal to the string "true" enables the feature. A missing field,
            // a null object or a parse exception leaves the flag false, and the exposure still
            // reports result succeed.
            enabled = jo?.run {
                val result = this.getString("result")
                result == "true"
            } ?: false
        } catch (e: Throwable) {
            Log.e("ShootCutDataModel", "requestShootCutEnable parseObject", e)
        }

        ShootCutDataModel.setShootCutEnabled(enabled)
        TrackUtils.sendPageExposure("Pailijian_api", "api", "category_support",
            mapOf("result" to "succeed", "support" to (if (enabled)"1" else "0")))
    }
}
