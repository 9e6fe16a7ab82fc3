package com.taobao.tixel.magicwand.business.settings

import com.taobao.tixel.util.zip.ZipCallback
import java.io.File

class TlogZipCallback internal constructor(private val callback: (String) -> Unit, private val outputPath: String) : ZipCallback {
    override fun onStart() {}
    override fun onProgress(progress: Int) {}
    override fun onFinish(success: Boolean) {
       // A failed archive is deleted, so the caller's upload of the path fails instead of
       // sending a missing or truncated file.
       if (!success) File(outputPath).delete()
       callback(outputPath)
    }

}
