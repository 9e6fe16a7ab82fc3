package com.taobao.tixel.magicwand.business.mainpage.creator.entrys

/**
 * Opens the entry at the clicked position.
 */
internal class NormalEntryItemClickAction(private val binder: NormalEntryItemBinder) : (Int) -> Unit {
    override fun invoke(position: Int) {
        binder.presenter.openEntry(position)
    }
}
