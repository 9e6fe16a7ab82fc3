/*
 * Declares a synchronous request task for the product-picture endpoint at version 2.0, which
 * accepts its parameters only when they carry a non-empty fileId.
 */
package com.taobao.tixel.pibusiness.algorithm

import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.taobao.tixel.gear.extern.algorithm.SyncRequestTask

class ProductPicAlgorithm : SyncRequestTask() {

    companion object {
    }

    override val version: String
        get() = "2.0"

    override val API: String
        get() = "mtop.taobao.media.guang.publish.intelligent.productpic"


    override fun validateParams(params: JSONObject): Boolean {
        super.validateParams(params)
        return !TextUtils.isEmpty(params.getString("fileId"))
    }

}
