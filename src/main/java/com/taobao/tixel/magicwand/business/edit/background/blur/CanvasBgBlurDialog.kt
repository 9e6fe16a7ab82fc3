/*
 * Bottom dialog that hosts the blur picker and passes its events to a BlurDialogCallback. Each
 * selection is passed straight on as onBlurTypeChanged with the entry's blur type. A close action
 * stores its reason and dismisses the dialog. The dismiss listener then reports the stored reason
 * through onDialogClose, so any dismissal reports the last stored reason, or 0 if none was set.
 */
package com.taobao.tixel.magicwand.business.edit.background.blur

import android.content.Context
import android.content.DialogInterface
import com.alibaba.marvel.java.BackgroundBlurType
import com.taobao.tixel.magicwand.common.dialog.builder2.PresenterBottomDialog

class CanvasBgBlurDialog(context: Context, mCallback: BlurDialogCallback) :
    PresenterBottomDialog(context),
    CanvasBgBlurView.BlurViewCallback {

    interface BlurDialogCallback : PresenterBottomDialog.OnDialogCloseListener {
        fun onBlurTypeChanged(blurType: BackgroundBlurType)
    }

    val callback: BlurDialogCallback

    init {
        callback = mCallback
        // The dialog passes itself as the view callback, so the presenter's selections and close
        // actions come back to onBlurSelected and onDialogClose.
        presenter =
            CanvasBgBlurPresenter(mContext, this)
        setOnDismissListener(BlurDismissListener(this))
    }

    internal var selectedData: BlurData? = null
    internal var closeReason: Int = 0

    override fun onBlurSelected(data: BlurData) {
        selectedData = data
        callback.onBlurTypeChanged(data.blurType)
    }

    /**
     * The reason must be stored before dismiss(), because the dismiss listener reads closeReason
     * when it fires.
     */
    override fun onDialogClose(resaon: Int) {
        closeReason = resaon
        dismiss()
    }

    private class BlurDismissListener(private val dialog: CanvasBgBlurDialog) : DialogInterface.OnDismissListener {
        override fun onDismiss(dialogInterface: DialogInterface?) {
            dialog.callback.onDialogClose(dialog.closeReason)
        }
    }

    /**
     * The cast holds because init always sets presenter to a CanvasBgBlurPresenter.
     */
    fun selectByValue(value: String?) {
        (presenter as CanvasBgBlurPresenter).selectByValue(value)
    }

}
