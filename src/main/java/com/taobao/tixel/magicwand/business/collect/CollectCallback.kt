package com.taobao.tixel.magicwand.business.collect

import com.taobao.tixel.util.zip.ZipCallback

class CollectCallback(private val function: (outputPath: String) -> Unit, private val outputPath: String) : ZipCallback {
    /**
     * Runs the callback with the zip path whether or not zipping succeeded.
     */
    override fun onFinish(success: Boolean) {
        function(outputPath)
    }

    override fun onStart() {

    }

    override fun onProgress(progress: Int) {

    }

}
