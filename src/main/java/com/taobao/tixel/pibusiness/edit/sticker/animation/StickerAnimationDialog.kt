/*
 * Hosts the sticker animation presenter in a dialog and wraps all changes made while it is open in
 * one undo transaction. Showing the dialog starts the transaction, and closing it either commits
 * or cancels it under the same key.
 */
package com.taobao.tixel.pibusiness.edit.sticker.animation

import android.content.Context
import com.taobao.tixel.pibusiness.AppResources
import com.taobao.tixel.pibusiness.edit.bottom.dialog.PresenterDialog
import com.taobao.tixel.pifoundation.util.ResourceUtil
import com.taobao.tixel.pimarvel.model.base.EditorModelHolder
import com.taobao.tixel.pimarvel.undo.UndoRegistry

class StickerAnimationDialog constructor(
        context: Context,
        mBaseEnv: EditorModelHolder
) : PresenterDialog(context), PresenterDialog.DialogCloseListener {

    override fun show() {
        super.show()
        UndoRegistry.startTransaction("StickerAnimation")
    }

    override fun onDialogClose(result: Int) {
        dismiss()
        // Only result 1 commits, titled with the localized sticker-animation string; any other
        // result cancels, so every close ends the transaction started in show.
        if (result == 1) {
            val title = ResourceUtil.getString(AppResources.StringRes2.sticker_animation)
            UndoRegistry.commitSession("StickerAnimation", title)
        } else {
            UndoRegistry.cancelTransaction("StickerAnimation")
        }
    }

    init {
        // The dialog passes itself as the close listener, so onDialogClose is how the presenter
        // ends the session.
        presenter = StickerAnimationClassifyPresenter(context, mBaseEnv, this)
    }
}
