package com.taobao.tixel.magicwand.common.upload.remote

import com.taobao.tixel.magicwand.base.matches
import com.taobao.tixel.magicwand.base.tagOf
import com.taobao.tixel.magicwand.common.upload.UploadBreakpointTask
import com.taobao.tixel.magicwand.common.utils.BusinessLog
import com.brinoro.core.c
import com.brinoro.core.m
import java.io.File

internal class UnfinishedTaskCallback(
    private val center: UploadImpl,
    private val bizCode: String,
    private val match: Map<String, String>,
) : c {
    override fun i(groupId: String?, list: MutableList<m>?) {
        // A null or empty list reaches no callback at all.
        if (list.isNullOrEmpty()) {
            BusinessLog.logd(center.tagOf(), "getUnfinishedTasksAsync : empty !!!")
            return
        }

        // The restored list is the whole list before the match filter, so it can hold more than
        // the tasks resumed.
        val restored = list.map { center.convertToUploadTask(UploadBreakpointTask(it)) }
        center.notifySingleTaskCallback { callback ->
            callback.onTasksRestored(bizCode, restored)
        }

        list.filter {
            matches(it.metaInfo, match)
        }.forEach { data ->
            data.metaInfo["uploadFrom"] = "breakPoint"
            val file = File(data.filePath)
            // Only files modified within the last 48 hours are resumed; older ones are cancelled
            if (file.exists() && System.currentTimeMillis() - file.lastModified() < 172800_000) {
                center.breakpointTask(UploadBreakpointTask(data))
            } else {
                center.b(UploadBreakpointTask(data))
            }
        }
    }
}
