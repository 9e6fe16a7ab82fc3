/*
 * Identifies a breakpoint upload task by its file path alone: equals and hashCode both use
 * filePath, so two tasks for the same file match.
 */
package com.taobao.tixel.magicwand.common.upload

import com.brinoro.export.BreakpointTask
import com.brinoro.export.IUploaderTask
import com.brinoro.export.TaskInfo

class BreakPointUploadTask(val info: TaskInfo) : BreakpointTask(info) {


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Any IUploaderTask with the same path counts as equal, whatever its class.
        if (other is IUploaderTask) return other.filePath == filePath
        if (javaClass != other?.javaClass) return false

        other as BreakpointTask

        if (filePath != other.filePath) return false
        return true
    }

    override fun hashCode(): Int {
        return filePath.hashCode()
    }


}
