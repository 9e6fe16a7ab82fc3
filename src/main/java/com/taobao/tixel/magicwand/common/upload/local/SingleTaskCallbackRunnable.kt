/*
 * Pairs one task listener with the action for it, so UploadCenter can post each listener's
 * callback as its own Runnable.
 */
package com.taobao.tixel.magicwand.common.upload.local

/**
 * 通知单个任务
 * */
internal class SingleTaskCallbackRunnable(private val singleTaskCallback: UploadListeners.TaskListener,
                                          private val action: (UploadListeners.TaskListener) -> Unit) : Runnable {
    override fun run() {
        action(singleTaskCallback)
    }
}
