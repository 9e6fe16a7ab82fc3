/*
 * Wraps a DownloadListener2 so that a final failure or completion is forwarded first, and the
 * dialog held in the shared reference is dismissed afterwards. Start and progress callbacks are
 * dropped, and an empty reference skips the dismissal.
 */
package com.taobao.tixel.magicwand.business.main.shootcut.download

import android.app.Dialog
import kotlin.jvm.internal.Ref

class DismissOnFinishListener(private val listener: DownloadListener2,
                              private val dialogRef: Ref.ObjectRef<Dialog?>) : DownloadListener2 {

    override fun onStart() {
    }

    override fun onProgress(progress: Float) {
    }

    override fun onFail(errorCode: Int, reason: String) {
        listener.onFail(errorCode, reason)
        dialogRef.element?.dismiss()
    }

    override fun onComplete(path: String) {
        listener.onComplete(path)
        dialogRef.element?.dismiss()
    }
}
