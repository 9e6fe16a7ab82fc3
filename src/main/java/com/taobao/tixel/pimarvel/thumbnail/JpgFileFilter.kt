/*
 * Accepts only non-empty file names ending in lowercase ".jpg", ignoring the directory argument.
 */
package com.taobao.tixel.pimarvel.thumbnail

import android.text.TextUtils
import java.io.File
import java.io.FilenameFilter

internal object JpgFileFilter : FilenameFilter {
    override fun accept(dir: File?, name: String): Boolean {
        return !TextUtils.isEmpty(name) && name.endsWith(".jpg")
    }
}
