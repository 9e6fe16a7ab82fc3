package com.taobao.tixel.pibusiness.select.onekey

import android.app.Dialog

/**
 * Holds the dialog shown while a picked video is handled, so the selector can close it when the
 * page goes away.
 */
class DialogDismisser {
    var dialog: Dialog? = null

    fun dismissDialog() {
        dialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
        dialog = null
    }
}
