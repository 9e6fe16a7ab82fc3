/*
 * Dialog subclass that overrides the cancel, dismiss and show listener setters. Each setter stores
 * the caller's listener in a field, then registers a matching Weak* wrapper with the base Dialog.
 */
package com.taobao.tixel.pibusiness.common.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface

/**
 * Keeps the listeners it is given and hands the framework a wrapper around each one.
 */
internal open class DelegatingDialog(context: Context, themeResId: Int) :
    Dialog(context, themeResId) {
    /**
     * These fields hold the caller's listeners for as long as the dialog object lives, whatever
     * the wrappers keep.
     */
    private var mOnCancelListener: DialogInterface.OnCancelListener? = null
    private var mOnDismissListener: DialogInterface.OnDismissListener? = null
    private var onShowListener: DialogInterface.OnShowListener? = null
    override fun setOnCancelListener(listener: DialogInterface.OnCancelListener?) {
        mOnCancelListener = listener
        // A null listener is still wrapped, so the base Dialog always receives a non-null wrapper.
        super.setOnCancelListener(WeakCancelListener(listener))
    }

    override fun setOnDismissListener(listener: DialogInterface.OnDismissListener?) {
        mOnDismissListener = listener
        super.setOnDismissListener(WeakDismissListener(listener))
    }

    override fun setOnShowListener(listener: DialogInterface.OnShowListener?) {
        onShowListener = listener
        super.setOnShowListener(WeakShowListener(listener))
    }
}
