/*
 * Deletes each given live-record folder through FileUtils2, sending one tracking event per folder
 * that carries the folder's absolute path.
 */
package com.taobao.tixel.magicwand.business.main.shootcut.upload

import com.taobao.tixel.pibusiness.common.track.TrackUtils
import com.taobao.tixel.util.file.FileUtils2
import java.io.File

internal class DeleteExpiredTask(private val liveDirs: List<File>) : Runnable {

    override fun run() {
        for (dir in liveDirs) {
            FileUtils2.delete(dir)
            TrackUtils.sendPageExposure("Pailijian_api", "api", "delete", mapOf("live_info" to dir.absolutePath))
        }
    }
}
