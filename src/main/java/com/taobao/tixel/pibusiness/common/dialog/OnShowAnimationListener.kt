/*
 * When the loading dialog appears, starts the endless rotation of its view's icon, if present;
 * OnDismissAnimationListener stops it.
 */
package com.taobao.tixel.pibusiness.common.dialog

import android.content.DialogInterface

/**
 * 仅供[LoadingDialogController]使用
 */
internal class OnShowAnimationListener(private val loadingDialog: LoadingDialogController) : DialogInterface.OnShowListener {
    override fun onShow(dialog: DialogInterface) {
        val icon = loadingDialog.mDialogView.icon
        if (icon != null) {
            LoadingDialogController.startRotation(icon)
        }
    }
}
