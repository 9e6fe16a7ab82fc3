/*
 * Bridges ThumbnailTask results to VideoFrameTagTask's suspended coroutine.
 */
package com.taobao.tixel.pibusiness.onekeytemplate.task

import com.taobao.tixel.pimarvel.thumbnail.ThumbnailTask
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class TagTaskCallback(private val continuation: CancellableContinuation<Boolean>, private val task: VideoFrameTagTask) : ThumbnailTask.Callback {
    override fun onResult(imagePathList: List<String>) {
        // Does not resume here; the continuation is passed to startTagging, which leaves its
        // completion to the upload callback.
        task.startTagging(imagePathList, continuation)
    }

    override fun onEmpty() {
        // The isActive check skips resuming a continuation that was already cancelled or
        // completed, since a second resume would throw.
        if (continuation.isActive) {
            continuation.resume(false)
        }
    }

    override fun onCancelled() {
        if (continuation.isActive) {
            continuation.resume(false)
        }
    }
}
