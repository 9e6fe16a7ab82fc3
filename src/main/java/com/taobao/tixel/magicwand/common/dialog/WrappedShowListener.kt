/*
 * Forwards dialog show events to a weakly held listener, so this wrapper does not keep it alive;
 * show events are dropped once it is collected.
 */
package com.taobao.tixel.magicwand.common.dialog

import android.content.DialogInterface
import java.lang.ref.WeakReference

class WrappedShowListener(
        delegate: DialogInterface.OnShowListener?
) :
        DialogInterface.OnShowListener {
    private val weakRef = WeakReference(delegate)
    override fun onShow(dialog: DialogInterface?) {
        val delegate: DialogInterface.OnShowListener? = weakRef.get()
        delegate?.onShow(dialog)
    }
}
