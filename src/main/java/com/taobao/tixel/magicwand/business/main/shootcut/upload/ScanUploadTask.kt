/*
 * Turns every recorded file of one live into a SingleUploadTask grouped under that live id, tagged
 * with its clip number, the current user id and the "launch_scan" source. Each task is appended to
 * the back of the presenter's queue, so clips from a fresh recording, which are posted to the
 * front, start first.
 */
package com.taobao.tixel.magicwand.business.main.shootcut.upload

import com.taobao.login4android.Login
import com.taobao.tixel.magicwand.common.upload.local.SingleUploadTask
import java.io.File

internal class ScanUploadTask(private val files: Array<File>, private val liveId: String, private val presenter: ShootCutUploadPresenter) : Runnable {

    override fun run() {
        for (file in files) {
            val signFile = file.name
            // Only the ".mp4" text is stripped, so "7.mp4" gives the number "7".
            val num = signFile.replace(".mp4", "")
            val path = file.path
            val task = SingleUploadTask(path, liveId)
            task.putMetaInfo("num", num)
            val userId = Login.getUserId()
            task.putMetaInfo("userId", userId)
            task.putMetaInfo("uploadFrom", "launch_scan")
            presenter.postTask(task, false)
        }
    }
}
