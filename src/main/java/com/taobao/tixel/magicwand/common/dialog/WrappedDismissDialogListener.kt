/*
 * Forwards dialog dismiss events to a weakly held listener, so this wrapper does not keep it
 * alive; dismisses are dropped once it is collected.
 */
package com.taobao.tixel.magicwand.common.dialog

import android.content.DialogInterface
import java.lang.ref.WeakReference

class WrappedDismissDialogListener(
        delegate: DialogInterface.OnDismissListener?
) :
        DialogInterface.OnDismissListener {

    private val weakRef = WeakReference(delegate)

    override fun onDismiss(dialog: DialogInterface?) {
        val delegate: DialogInterface.OnDismissListener? = weakRef.get()
        delegate?.onDismiss(dialog)
    }
}
