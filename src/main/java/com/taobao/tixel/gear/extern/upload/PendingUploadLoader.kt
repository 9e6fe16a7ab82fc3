package com.taobao.tixel.gear.extern.upload

import java.io.File

object PendingUploadLoader : com.brinoro.a.c {

    /**
     * Only infos whose file still exists are stored for resumption; the rest go to uploader.b.
     */
    override fun i(bizType: String?, infoList: MutableList<com.brinoro.a.m>) {
        infoList.forEach {
            if (File(it.filePath).exists()) {
                UploadManager.taskMap["${it.bizType}_${it.filePath}"] =
                    com.brinoro.a.a(it)
            } else {
                UploadManager.uploader.b(com.brinoro.a.a(it))
            }
        }
    }

}
