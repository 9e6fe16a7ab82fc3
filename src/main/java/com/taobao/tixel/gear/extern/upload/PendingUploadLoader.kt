/*
 * Restores pending uploads from an earlier run: once UploadManager.init registers this loader, the
 * uploader hands back stored records, and each is wrapped as a core.a task that is either parked
 * for resumption or passed back to the uploader.
 */
package com.taobao.tixel.gear.extern.upload

import java.io.File

object PendingUploadLoader : com.brinoro.core.c {

    override fun i(bizType: String?, infoList: MutableList<com.brinoro.core.m>) {
        infoList.forEach {
            if (File(it.filePath).exists()) {
                // This uses the same bizType_filePath key as UploadManager.upload, so a later
                // upload of this biz type and path picks up this task instead of starting a new
                // one.
                UploadManager.taskMap["${it.bizType}_${it.filePath}"] =
                    resumed(it)
            } else {
                UploadManager.uploader.b(resumed(it))
            }
        }
    }

    private fun resumed(info: com.brinoro.core.m): com.brinoro.core.a = object : com.brinoro.core.a {
        override fun getBizType() = info.bizType
        override fun getFilePath() = info.filePath
        override fun getFileType() = info.fileType
        override fun getMetaInfo() = info.metaInfo
    }

}
