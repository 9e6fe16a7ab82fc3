/*
 * Zip listener for draft export. When zipping ends, whether it succeeded or failed, it deletes the
 * copied source folder and gives the caller the archive path and a DismissDialogRunnable.
 */
package com.taobao.tixel.magicwand.business.settings

import android.app.Dialog
import com.taobao.tixel.util.file.FileUtils2
import com.taobao.tixel.util.zip.ZipCallback
import java.io.File

class DraftZipCallback internal constructor(private val zipSource: File, private val callback: (String, Runnable) -> Unit, private val outputPath: String, @JvmField internal val dialog: Dialog) : ZipCallback {
    override fun onStart() {}
    override fun onProgress(progress: Int) {}
    override fun onFinish(success: Boolean) {
        FileUtils2.delete(zipSource.absolutePath)
        callback(outputPath, DismissDialogRunnable(this))
    }

}
