/*
 * Forwards dialog cancel events to a weakly held listener, so this wrapper does not keep it alive;
 * cancels are dropped once it is collected.
 */
package com.taobao.tixel.magicwand.common.dialog

import android.content.DialogInterface
import java.lang.ref.WeakReference

class WrappedCancelListener(
        delegate: DialogInterface.OnCancelListener?
) :
        DialogInterface.OnCancelListener {

    private val weakRef = WeakReference(delegate)

    override fun onCancel(dialog: DialogInterface?) {
        val delegate: DialogInterface.OnCancelListener? = weakRef.get()
        delegate?.onCancel(dialog)
    }
}
