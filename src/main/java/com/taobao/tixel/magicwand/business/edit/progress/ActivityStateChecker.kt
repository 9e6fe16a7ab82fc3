/*
 * Re-checks after a layout pass whether the keyboard is open and, on a change, syncs the dialog's
 * full-screen flag and presenter mode.
 */
package com.taobao.tixel.magicwand.business.edit.progress

import android.app.Activity
import com.taobao.tixel.util.KeyboardUtils

internal class ActivityStateChecker(private val dialog: EditProgressDialog) : Runnable {
    override fun run() {
        val isOpen = KeyboardUtils.isKeyboardOpen(dialog.mContext as Activity)
        if (isOpen != dialog.isFullScreen) {
            dialog.isFullScreen = isOpen

            (dialog.progressPresenter as EditProgressPresenter).setFullScreenMode(isOpen)
        }
    }
}
