/*
 * Saves the preview video by showing a loading dialog, then copying the file in the background
 * under its parent folder's name plus .mp4. For example, a file in folder abc becomes abc.mp4.
 */
package com.taobao.tixel.magicwand.business.preview.shoot

import android.app.Activity
import com.taobao.tixel.magicwand.common.dialog.state.StateDialogs
import com.taobao.tixel.util.thread.task.Task
import java.io.File

internal class SaveVideoRunnable(val source: ShootPublishActions) : Runnable {

    override fun run() {
        val videoFile = File(source.videoPath)
        val name = videoFile.parentFile.name + ".mp4"
        val dialog = StateDialogs.showDefaultLoading(source.context as Activity)
        Task.wrapTask(CopyVideoTask(name, videoFile)).setCallback(CopyResultCallback(this, dialog)).build().start()
    }
}
