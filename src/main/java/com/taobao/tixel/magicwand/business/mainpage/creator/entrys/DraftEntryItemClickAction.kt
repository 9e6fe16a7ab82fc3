package com.taobao.tixel.magicwand.business.mainpage.creator.entrys

/**
 * Opens the draft entry at the clicked position.
 */
internal class DraftEntryItemClickAction(private val binder: DraftEntryItemBinder) : (Int) -> Unit {
    override fun invoke(position: Int) {
        binder.presenter.openEntry(position)
    }
}
