package com.taobao.tixel.pibusiness.algorithm

import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.taobao.tixel.gear.extern.algorithm.SyncRequestTask

class ProductPicAlgorithm : SyncRequestTask() {

    companion object {
    }

    override fun getVersion(): String {
        return "2.0"
    }

    override fun getAPI(): String {
        return "mtop.taobao.media.guang.publish.intelligent.productpic"

    }

    /**
     * The base check's result is discarded; only a non-empty fileId decides validity.
     */
    override fun validateParams(params: JSONObject): Boolean {
        super.validateParams(params)
        return !TextUtils.isEmpty(params.getString("fileId"))
    }

}
