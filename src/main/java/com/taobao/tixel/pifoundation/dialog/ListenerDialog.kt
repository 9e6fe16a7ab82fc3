/*
 * Keeps each cancel, dismiss or show listener it is given in its own field. It hands the base
 * dialog a WeakCancelListener, WeakDismissListener or WeakShowListener built around that listener,
 * not the listener itself.
 */
package com.taobao.tixel.pifoundation.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface

open class ListenerDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {
    private var mOnCancelListener: DialogInterface.OnCancelListener? = null
    private var mOnDismissListener: DialogInterface.OnDismissListener?=null
    private var mOnShowListener: DialogInterface.OnShowListener? = null

    override fun setOnCancelListener(listener: DialogInterface.OnCancelListener?) {
        mOnCancelListener = listener
        // A null listener is still wrapped, so the base dialog gets a wrapper object even then.
        super.setOnCancelListener(WeakCancelListener(listener))
    }

    override fun setOnDismissListener(listener: DialogInterface.OnDismissListener?) {
        mOnDismissListener = listener
        super.setOnDismissListener(WeakDismissListener(listener))
    }

    override fun setOnShowListener(listener: DialogInterface.OnShowListener?) {
        mOnShowListener = listener
        super.setOnShowListener(WeakShowListener(listener))
    }
}
