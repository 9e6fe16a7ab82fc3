/*
 * Handles a tap on a template item: if the tapped item's tid matches the loaded detail's mTid it
 * opens the editor, otherwise it selects that item.
 */
package com.taobao.tixel.pibusiness.onekeytemplate

internal class AdapterCallback(private val presenter: OneKeyTemplatePresenter) : (Int) -> Unit {
    override fun invoke(position: Int) {
        val templateId = presenter.mList[position].tid
        val info = presenter.templateDetail
        if (info != null && templateId == info.mTid) {
            presenter.openTemplateEdit()
        } else {
            presenter.selectTemplate(position)
        }
    }
}
