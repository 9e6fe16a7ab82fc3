/*
 * Toggles the template on an item click: tapping the template that is already applied clears it,
 * and tapping any other item selects it.
 */
package com.taobao.tixel.magicwand.business.onekeytemplate

class TemplateItemClickCallback(private val presenter: OneKeyTemplatePresenter) : (Int) -> Unit{
    override fun invoke(position: Int) {
        val tid =
            presenter.materialList[position].tid
        // A null templateDetail means no template is applied, so the click always selects.
        if (presenter.templateDetail != null && tid == presenter.templateDetail?.mTid) {
            presenter.clearTemplate()
        } else {
            presenter.selectTemplate(position)
        }
    }

}
