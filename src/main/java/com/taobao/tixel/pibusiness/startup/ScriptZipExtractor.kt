/*
 * Unzips a generated script package for ScriptGenManager, reporting the start and then the result
 * through the listener. The result is true when unZipFolder returns and false when it throws
 * anything.
 */
package com.taobao.tixel.pibusiness.startup

import com.taobao.tixel.pibusiness.scriptgen.ScriptGenExporter
import com.taobao.tixel.pibusiness.scriptgen.ScriptGenProgressListener
import com.taobao.tixel.pifoundation.util.file.FileUtil2

internal class ScriptZipExtractor : ScriptGenExporter {
    override fun generate(
            targetZipFilePath: String,
            destinationFolderPath: String,
            callback: ScriptGenProgressListener
    ) {
        callback.onStart()
        // Any Throwable is swallowed and reported only as false, and its cause is not passed on.
        try {
            FileUtil2.unZipFolder(targetZipFilePath, destinationFolderPath)
            callback.onFinish(true)
        } catch (e: Throwable) {
            callback.onFinish(false)
        }
    }
}
