/*
 * Reuses GuangBasePermEntity's request under its own permission key, adding ugcScene cnxh_QinPai
 * to the JSON parameters.
 */
package com.taobao.tixel.magicwand.business.publish.entity

import com.alibaba.fastjson.JSONObject

class GuessBasePermEntity: GuangBasePermEntity() {

    override fun getPermKey(): String = "publish_guess_"

    override fun getJsonParam(): JSONObject {
        return JSONObject().apply {
            put("ugcScene", "cnxh_QinPai")
        }
    }
}
