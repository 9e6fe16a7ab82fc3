/*
 * Wraps one progress listener and the action to call on it as a Runnable, so the call can be
 * posted later.
 */
package com.taobao.tixel.magicwand.common.upload.local

internal class GroupCallbackRunnable(private val groupCallback: UploadListeners.ProgressListener,
                                     private val action: (UploadListeners.ProgressListener) -> Unit) : Runnable {
    override fun run() {
        action(groupCallback)
    }
}
