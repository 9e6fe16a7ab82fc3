/*
 * Callable that forwards to the controller's dismissListener.onAfterDismiss when one is set. The
 * controller must be non-null.
 */
package com.taobao.tixel.pibusiness.common.dialog

internal class LoadingDialogInitAction(private val dialog: LoadingDialogController?) :
    () -> Unit {
    override fun invoke() {
        val dismissListener = dialog!!.dismissListener
        if (null != dismissListener) {
            dismissListener.onAfterDismiss()
        }
    }
}
