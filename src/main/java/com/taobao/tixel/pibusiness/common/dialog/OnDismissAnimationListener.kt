/*
 * On dismiss, stops the loading icon's rotation, then passes the dialog to the controller's
 * DismissAwareListener if one was given.
 */
package com.taobao.tixel.pibusiness.common.dialog

import android.content.DialogInterface

internal class OnDismissAnimationListener(private val loadingDialog: LoadingDialogController) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface) {
        val icon = loadingDialog.mDialogView.icon
        if (icon != null) {
            LoadingDialogController.stopRotation(icon)
        }
        if(loadingDialog.dismissListener !=null){
            loadingDialog.dismissListener!!.onDismiss(dialog)
        }
    }
}
