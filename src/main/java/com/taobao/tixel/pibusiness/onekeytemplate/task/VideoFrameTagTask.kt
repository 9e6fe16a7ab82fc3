/*
 * Pipeline step created once for each selected path, image or video. It asks ThumbnailTask for
 * frameCount frames of videoPath, then uploads the resulting image files with MusicUploader. The
 * step's Boolean comes from TagTaskCallback, which gives false on empty or cancelled extraction,
 * or from ImageListCallback after the upload.
 */
package com.taobao.tixel.pibusiness.onekeytemplate.task

import com.taobao.tixel.gear.task.iface.AbsTaskStep
import com.taobao.tixel.pibusiness.edit.muscirecommend.MusicUploader
import com.taobao.tixel.pimarvel.thumbnail.ThumbnailTask
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

class VideoFrameTagTask(val videoPath: String, private val frameCount: Int) : AbsTaskStep() {

    override suspend fun execute(): Boolean {
        return awaitTags()
    }

    private suspend fun awaitTags(): Boolean =
        suspendCancellableCoroutine {
            // Only this one path is passed, so each task extracts frames from a single media file.
            ThumbnailTask().start(
                mutableListOf(videoPath), frameCount,
                TagTaskCallback(it, this)
            )
        }

    internal fun startTagging(
        imagePath: List<String>,
        continuation: CancellableContinuation<Boolean>
    ) {
        // ImageListCallback receives both this task and the continuation, so the upload result
        // decides how the suspended step resumes.
        MusicUploader(ImageListCallback(this, continuation)).uploadFiles(imagePath)
    }
}
