/*
 * Takes the tag-matched template list and reports it to the flow's TemplateCallback. A list goes
 * to onSuccess together with the stored tags string, and null goes to onFailure. Nothing happens
 * when that callback is null.
 */
package com.taobao.tixel.magicwand.business.onekeytemplate

import com.taobao.taopai.material.bean.MaterialDetail

internal class TagMatchCallback(private val resultHandler: TemplateResultHandler, private val tags: String) :
    Function1<List<MaterialDetail>?, Unit> {

    override fun invoke(templateResult: List<MaterialDetail>?) {
        if (templateResult != null) {
            resultHandler.uploadCallback.parent.callback?.onSuccess(templateResult, tags)  ?: return
        } else {
            resultHandler.uploadCallback.parent.callback?.onFailure()  ?: return
        }
    }
}
