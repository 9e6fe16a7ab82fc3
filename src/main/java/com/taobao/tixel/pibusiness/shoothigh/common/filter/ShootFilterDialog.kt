/*
 * Shows the shoot filter sheet as a presenter-backed dialog, whose events reach the caller through
 * DialogCallback.
 */
package com.taobao.tixel.pibusiness.shoothigh.common.filter

import android.content.Context
import com.taobao.tixel.pibusiness.edit.bottom.dialog.PresenterDialog
import com.taobao.tixel.pifoundation.arch.BasePresenter2

class ShootFilterDialog(
    context: Context,
    callback: DialogCallback,
) : PresenterDialog(context) {

    interface DialogCallback : PresenterDialog.DialogCloseListener {
        fun onMaterialSelected(materialId: Int?, dir: String?)

        fun onIntensityChanged(progress: Float)
    }

    val callback: DialogCallback

    init {
        // Stored before the presenter and its ClassifyViewCallback are created, because that
        // callback forwards every view event to this field.
        this.callback = callback
        presenter = ShootFilterClassifyPresenter(context, ClassifyViewCallback(this))
        // A touch outside cancels the dialog, which then runs FilterCancelListener.
        setCanceledOnTouchOutside(true)
        setOnCancelListener(FilterCancelListener(this))
    }

    // Exposes the inherited presenter to the view callback.
    internal val classifyPresenter: BasePresenter2?
        get() = presenter

}
