/*
 * Makes breakpoint tasks equal and hashed by filePath alone. equals also accepts any k with the
 * same filePath, such as an UploadTask.
 */
package com.taobao.tixel.magicwand.common.upload

import com.brinoro.core.k
import com.brinoro.core.m
import com.brinoro.export.BreakpointTask

/**
 * 以文件路径判等的断点续传任务
 */
class UploadBreakpointTask(private val info: m) : BreakpointTask(info) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is k) {
            return other.filePath == filePath
        }
        // Otherwise only another UploadBreakpointTask with the same path is equal.
        if (javaClass != other?.javaClass) return false

        other as BreakpointTask

        if (filePath != other.filePath) return false

        return true
    }

    override fun hashCode(): Int {
        return filePath.hashCode()
    }

}
