/*
 * Hosts the collection detail screen and builds its presenter from the collection bean sent in the
 * launching Intent.
 */
package com.taobao.tixel.magicwand.business.main.cut.templatecollection.detail

import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.pifoundation.arch.BasePresenterActivity

class TemplateCollectionDetailActivity() : BasePresenterActivity<BasePresenter2>() {
    override fun createPresenter(): BasePresenter2 {
        return createDetailPresenter()
    }

    protected fun createDetailPresenter(): TemplateCollectionDetailPresenter {
        // The extra under this key must be a TemplateCollectionDetailBean, or the cast fails.
        val bean: TemplateCollectionDetailBean =
            intent.getSerializableExtra("template_collections") as TemplateCollectionDetailBean
        return TemplateCollectionDetailPresenter(this, bean)
    }
}
