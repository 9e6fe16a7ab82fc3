/*
 * Bottom dialog whose presenter is a ShootFilterClassifyPresenter. ShootFilterCallback links that
 * presenter back to this dialog and outward to DialogCallback.
 */
package com.taobao.tixel.magicwand.business.shoot.common.filter

import android.content.Context
import com.taobao.tixel.magicwand.common.dialog.builder2.PresenterBottomDialog

class ShootFilterDialog(context: Context, val callback: DialogCallback) : PresenterBottomDialog(context) {

    interface DialogCallback : PresenterBottomDialog.OnDialogCloseListener {
        fun onFilterSelected(filterId: Int?, materialPath: String?)
        fun onIntensityChanged(intensity: Float)
    }

    init {
        presenter = ShootFilterClassifyPresenter(context, ShootFilterCallback(this))
        setCanceledOnTouchOutside(true)
        setOnCancelListener(DialogCancelListener(this))
    }

    /**
     * The cast holds because init assigns this presenter type; assigning any other presenter would
     * make it throw.
     */
    internal val filterPresenter: ShootFilterClassifyPresenter
        get() = presenter as ShootFilterClassifyPresenter
}
