/*
 * After a resource load, on success it stores the JSON "meta" object from extStr on the detail
 * presenter, then requests material detail whether or not loading succeeded.
 */
package com.taobao.tixel.pibusiness.onekeytemplate

import com.alibaba.fastjson.JSON

internal class LoadResCallback(private val presenter: OneKeyTemplatePresenter) :
        (Boolean, String) -> Unit {

    override fun invoke(result: Boolean, extStr: String) {
        if (result) {
            val jsonObject = JSON.parseObject(extStr).getJSONObject("meta")
            presenter.templateDetailPresenter.setMetaJson(jsonObject.toJSONString())
        }
        presenter.templateDetailPresenter.requestMaterialDetail()
    }
}
