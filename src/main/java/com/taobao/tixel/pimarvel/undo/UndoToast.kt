/*
 * Shows a toast naming the undone or redone step: a fixed prefix chosen by showUndo, followed by
 * the step name when it is not empty.
 */
package com.taobao.tixel.pimarvel.undo

import android.text.TextUtils
import com.taobao.tixel.pifoundation.arch.AppHolder
import com.taobao.tixel.pifoundation.util.ToastUtils

internal class UndoToast {
    fun showActionToast(showUndo: Boolean, action: UndoAction) {
        val msg = StringBuffer()
        msg.append(if (showUndo) "撤销" else "恢复")
        if (!TextUtils.isEmpty(action.actionName)) {
            msg.append(action.actionName)
        }
        ToastUtils.toastShow(AppHolder.context, msg.toString())
    }
}
