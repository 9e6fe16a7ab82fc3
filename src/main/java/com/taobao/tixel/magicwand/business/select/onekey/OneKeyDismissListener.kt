/*
 * When the dialog is dismissed, it unmarks the page's selected item (mSelectNo 0) and redraws it
 * in the album. It does nothing when no item is selected.
 */
package com.taobao.tixel.magicwand.business.select.onekey

import android.content.DialogInterface

internal class OneKeyDismissListener(private val page: OneKeySelectPage) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface) {
        val item = page.selectedMedia
        if (item != null) {
            item.mSelectNo = 0
            page.album.updateItemAt(item, 0)
        }
    }

}
