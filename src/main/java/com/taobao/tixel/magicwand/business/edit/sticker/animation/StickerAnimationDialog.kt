/*
 * Hosts StickerAnimationClassifyPresenter in a bottom dialog and acts as that presenter's
 * callback. It relays duration changes and close actions to the caller's callback, and closing
 * also dismisses the dialog.
 */
package com.taobao.tixel.magicwand.business.edit.sticker.animation

import android.content.Context
import com.taobao.tixel.magicwand.business.edit.sticker.StickerTextData
import com.taobao.tixel.magicwand.common.dialog.builder2.PresenterBottomDialog

class StickerAnimationDialog(
        context: Context,
        stickerClip: StickerTextData,
        private val callback: StickerAnimationClassifyPresenter.Callback
)
    : PresenterBottomDialog(context),
        StickerAnimationClassifyPresenter.Callback
{
    override fun onDurationChanged(classifyType: Int, duration: Long) {
        // Duration changes pass straight through and leave the dialog open.
        callback.onDurationChanged(classifyType, duration)
    }

    override fun onDialogClose(action: Int) {
        callback.onDialogClose(action)
        // The caller is notified before the dialog is dismissed.
        dismiss()
    }

    init {
        // The presenter receives this dialog, not the caller's callback, so the dialog can dismiss
        // itself on close.
        presenter = StickerAnimationClassifyPresenter(context, stickerClip, this)
    }
}
