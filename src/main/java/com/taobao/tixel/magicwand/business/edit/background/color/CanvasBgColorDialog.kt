/*
 * Bottom dialog that hosts the background colour picker, with the presenter building its view.
 * Each colour pick is passed to the caller straight away. The close result is reported to the
 * caller only when the dialog is dismissed.
 */
package com.taobao.tixel.magicwand.business.edit.background.color

import android.content.Context
import android.content.DialogInterface
import com.taobao.tixel.magicwand.common.dialog.builder2.PresenterBottomDialog

class CanvasBgColorDialog(context: Context, val mCallback: ColorCallback) :
    PresenterBottomDialog(context),
    CanvasBgColorView.CanvasBgColorCallback {
    /**
     * Last close result, reported by the dismiss listener; it stays 0 when the dialog is dismissed
     * without onDialogClose.
     */
    private var closeResult: Int = 0
    private var mColor: Int = 0

    init {
        presenter = CanvasBgColorPresenter(mContext, this)
        setOnDismissListener(ColorDismissListener(this))
    }

    override fun onClearClicked() {
    }

    override fun onColorSelected(color: Int) {
        mColor = color
        mCallback.onColorChanged(mColor)
    }

    /**
     * The result is stored before dismiss() because the dismiss listener reads it to notify
     * mCallback.
     */
    override fun onDialogClose(closeResult: Int) {
        this.closeResult = closeResult
        dismiss()
    }

    private class ColorDismissListener(private val dialog: CanvasBgColorDialog) : DialogInterface.OnDismissListener {
        override fun onDismiss(dialogInterface: DialogInterface?) {
            dialog.mCallback.onDialogClose(dialog.closeResult)
        }
    }

    interface ColorCallback : PresenterBottomDialog.OnDialogCloseListener {
        fun onColorChanged(color: Int)
    }
}
