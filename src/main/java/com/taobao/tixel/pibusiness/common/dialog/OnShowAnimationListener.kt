package com.taobao.tixel.pibusiness.common.dialog

import android.content.DialogInterface

/**
 * 仅供[LoadingDialog]使用
 */
internal class OnShowAnimationListener(private val loadingDialog: LoadingDialog) : DialogInterface.OnShowListener {
    /**
     * A null icon is skipped; nothing spins.
     */
    override fun onShow(dialog: DialogInterface) {
        val icon = loadingDialog.mDialogView.icon
        if (icon != null) {
            LoadingDialog.startRotation(icon)
        }
    }
}
