/*
 * Downloader subclass whose cache lookup resolves the file from the tid alone, ignoring the
 * requested file type and URL.
 */
package com.taobao.tixel.magicwand.business.edit.material

import com.taobao.taopai2.material.business.res.MaterialResDownloader
import java.io.File

class MaterialCacheFileResolver : MaterialResDownloader() {
    override fun getCacheFile(tid: String, fileType: Int, url: String): File {
        return MaterialResDownloader.getMusicFile(tid, "")
    }
}
