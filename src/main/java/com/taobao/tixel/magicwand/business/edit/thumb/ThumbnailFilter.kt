/*
 * Accepts a name only when it is non-empty and ends with TempFileConfig.SUFFIX; the directory
 * argument is never read.
 */
package com.taobao.tixel.magicwand.business.edit.thumb

import android.text.TextUtils
import java.io.File
import java.io.FilenameFilter

/**
 * 按缩略图帧文件的后缀过滤，用于获取目录下帧文件的数量
 */
internal object ThumbnailFilter : FilenameFilter {
    override fun accept(dir: File?, name: String): Boolean {
        return !TextUtils.isEmpty(name) && name.endsWith(TempFileConfig.SUFFIX)
    }
}
