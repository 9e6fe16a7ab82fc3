/*
 * Adds the name of every model in a loaded material list to the presenter's random-text list, then
 * sorts that list with MaterialNameComparator if it holds more than one entry. A null bean adds
 * nothing, and a failed load leaves the list untouched.
 */
package com.taobao.tixel.magicwand.business.onekeytemplate

import com.taobao.taopai.material.bean.MaterialListBean
import com.taobao.taopai.material.request.materiallist.IMaterialListListener

class MaterialNameCollector(val presenter: OneKeyTemplatePresenter) : IMaterialListListener {
    override fun onSuccess(bean: MaterialListBean?) {
        bean?.model?.let {
            for (model in it) {
                OneKeyTemplatePresenter.peekRandomTexts(presenter).add(model.name)
            }
        }

        OneKeyTemplatePresenter.peekRandomTexts(presenter).apply {
            if (this.size > 1) {
                this.sortWith(MaterialNameComparator())
            }
        }
    }

    override fun onFail(code: String?, message: String?) {

    }
}
