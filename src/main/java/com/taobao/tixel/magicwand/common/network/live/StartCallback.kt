package com.taobao.tixel.magicwand.common.network.live

/**
 * Result of the conversion submit: on success the task id is polled for the final url after the
 * first wait; on failure the task ends with the message.
 */
internal class StartCallback(private val downloader: LiveRemoteRangeDownloador) : (Boolean, String, String) -> Unit {
    override fun invoke(success: Boolean, taskId: String, message: String) {
        if (success) {
            downloader.scheduleDownload(taskId)
        } else {
            downloader.fail(message)
        }
    }
}
