package com.taobao.tixel.magicwand.business.settings

import com.taobao.tixel.util.zip.ZipCallback

class TlogZipCallback internal constructor(private val callback: (String) -> Unit, private val outputPath: String) : ZipCallback {
    override fun onStart() {}
    override fun onProgress(progress: Int) {}
    override fun onFinish(success: Boolean) {
       // The path is passed even when success is false, so the file may be missing or incomplete.
       callback(outputPath)
    }

}
