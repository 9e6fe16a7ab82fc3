/*
 * Generates a cover for a video path and retries once on failure. It then posts the result, which
 * may be null, to the callback through CoverCallbackTask.
 */
package com.taobao.tixel.pibusiness.publish

import com.taobao.tixel.pifoundation.util.thread.ThreadManager

internal class GenCoverTask(
    val videoPath: String,
    val callback: (coverInfo: PublishHelper.CoverInfo?) -> Unit
) : Runnable {
    override fun run() {
        var coverInfo: PublishHelper.CoverInfo? = PublishHelper.createCoverSafely(videoPath)
        if (coverInfo == null) {
            coverInfo = PublishHelper.createCoverSafely(videoPath)
        }
        ThreadManager.postOnce(2, CoverCallbackTask(this, coverInfo))
    }
}
