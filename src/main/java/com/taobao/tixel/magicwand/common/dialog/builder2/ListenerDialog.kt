/*
 * Stores each cancel, dismiss and show listener in its own field and hands the platform Dialog a
 * wrapper object around it instead. Subclasses and builders can then set listeners as usual. The
 * dialog itself keeps a reference to each listener it was given.
 */
package com.taobao.tixel.magicwand.common.dialog.builder2

import android.app.Dialog
import android.content.DialogInterface.OnCancelListener
import android.content.DialogInterface.OnDismissListener
import android.content.DialogInterface.OnShowListener
import android.content.Context
import android.content.DialogInterface

open class ListenerDialog(context: Context, themeResId: Int = 0) : Dialog(context, themeResId) {
    private var mOnCancelListener: DialogInterface.OnCancelListener? = null
    private var mOnDismissListener: DialogInterface.OnDismissListener? = null
    private var onShowListener: DialogInterface.OnShowListener? = null

    /**
     * A null listener is still wrapped, so the base Dialog always gets a non-null wrapper; the
     * same holds for the dismiss and show setters below.
     */
    override fun setOnCancelListener(listener: OnCancelListener?) {
        this.mOnCancelListener = listener
        super.setOnCancelListener(WeakCancelListener(listener))
    }

    override fun setOnDismissListener(listener: OnDismissListener?) {
        this.mOnDismissListener = listener
        super.setOnDismissListener(WeakDismissListener(listener))
    }

    override fun setOnShowListener(listener: OnShowListener?) {
        this.onShowListener = listener
        super.setOnShowListener(WeakShowListener(listener))
    }
}
