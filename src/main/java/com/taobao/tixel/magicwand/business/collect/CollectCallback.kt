package com.taobao.tixel.magicwand.business.collect

import com.taobao.tixel.util.zip.ZipCallback

class CollectCallback(private val function: (outputPath: String) -> Unit, private val outputPath: String) : ZipCallback {
    /**
     * Runs the callback with the zip path only when zipping succeeded.
     */
    override fun onFinish(success: Boolean) {
        if (success) {
            function(outputPath)
        }
    }

    override fun onStart() {

    }

    override fun onProgress(progress: Int) {

    }

}
