/*
 * Builds the local template slide screen from the template list and start position passed in the
 * launching intent.
 */
package com.taobao.tixel.magicwand.business.templateslide.ready

import com.taobao.taopai.material.bean.MaterialDetail
import com.taobao.tixel.pifoundation.arch.BasePresenterActivity

class LocalTemplateSlideActivity : BasePresenterActivity<LocalTemplateSlidePresenter>() {

    override fun createPresenter(): LocalTemplateSlidePresenter {
        // The "template_list" extra is cast unchecked, and the position defaults to 0 when the
        // "position" extra is absent.
        val list = this.intent.getSerializableExtra("template_list") as List<MaterialDetail>
        return LocalTemplateSlidePresenter(this, list, this.intent.getIntExtra("position", 0))
    }

}
