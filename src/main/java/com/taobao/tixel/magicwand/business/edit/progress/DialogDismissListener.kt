/*
 * On dismissal, detaches the dialog's global layout listener that its init added to the decor
 * view.
 */
package com.taobao.tixel.magicwand.business.edit.progress

import android.content.DialogInterface

internal class DialogDismissListener(private val dialog: EditProgressDialog) : DialogInterface.OnDismissListener {
    override fun onDismiss(di: DialogInterface) {
        dialog.window!!.decorView.viewTreeObserver.removeOnGlobalLayoutListener(dialog)
    }

}
