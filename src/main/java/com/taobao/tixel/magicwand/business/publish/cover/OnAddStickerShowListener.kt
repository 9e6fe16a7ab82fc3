/*
 * When the sticker dialog is shown, switches the presenter to the cover main project and then
 * opens an editor transaction. Sticker edits made while the dialog is open therefore fall between
 * this transact() and the commit() or cancel() in StickerSelectCallback.onStickerDialogClose.
 */
package com.taobao.tixel.magicwand.business.publish.cover

import android.content.DialogInterface
import com.android.alibaba.ip.runtime.IpChange

class OnAddStickerShowListener(private val presenter: CoverSelectPresenter) : DialogInterface.OnShowListener {
    override fun onShow(dialogInterface: DialogInterface) {
        if (`$ipChange` != null) {
            `$ipChange`!!.`ipc$dispatch`("d64de6c3", *arrayOf(this, dialogInterface))
            return
        }
        presenter.selectCoverMainProject()
        presenter.mMarvelBox.meEditor.transact()
    }

    companion object {
        @JvmField
        @Volatile
        @Transient
        var `$ipChange`: IpChange? = null
    }
}
