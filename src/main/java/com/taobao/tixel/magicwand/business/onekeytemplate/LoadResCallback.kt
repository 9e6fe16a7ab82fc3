/*
 * Handles a resource-load result: on success, stores the "meta" object from the extStr JSON as the
 * model's meta string.
 */
package com.taobao.tixel.magicwand.business.onekeytemplate

import com.alibaba.fastjson.JSON

class LoadResCallback(private val presenter: OneKeyTemplatePresenter) : (Boolean, String) -> Unit {
    override fun invoke(success: Boolean, extStr: String) {
        if (success) {
            presenter.model.meta = JSON.parseObject(extStr).getJSONObject("meta").toJSONString()
        }
        // Runs on failure too, so the model refreshes with the meta it already had.
        presenter.model.refresh()
    }
}
