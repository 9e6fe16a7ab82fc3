/*
 * Wraps each bottom dialog in an undo transaction. show opens a transaction under the track page;
 * on close, a result of 1 commits the session and calls onConfirmed, and any other result cancels
 * it and calls onCancelled. The dialog is its own close listener through BackCloseListener.
 */
package com.taobao.tixel.pibusiness.edit.bottom.dialog

import android.content.Context
import com.taobao.tixel.pimarvel.undo.UndoRegistry

abstract class BaseBottomDialog(context: Context) : PresenterDialog(context),
    PresenterDialog.DialogCloseListener {
    abstract fun getTrackPage(): String
    abstract fun getTrackAction(): String
    open fun onConfirmed() {}
    open fun onCancelled() {}

    init {
        setCloseListener(BackCloseListener(this))
    }

    override fun onDialogClose(result: Int) {
        dismiss()
        if (result == 1) {
            UndoRegistry.commitSession(getTrackPage(), getTrackAction())
            onConfirmed()
        } else {
            UndoRegistry.cancelTransaction(getTrackPage())
            onCancelled()
        }
    }

    override fun show() {
        super.show()
        UndoRegistry.startTransaction(getTrackPage())
    }
}
