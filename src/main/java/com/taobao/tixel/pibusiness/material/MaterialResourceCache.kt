/*
 * Downloader that stores each resource in the file getMusicFile returns for the tid, whatever the
 * type or url.
 */
package com.taobao.tixel.pibusiness.material

import com.taobao.taopai2.material.business.res.MaterialResDownloader
import java.io.File

/**
 * 下载的素材资源缓存到 getMusicFile 返回的文件
 */
internal class MaterialResourceCache : MaterialResDownloader() {

    override fun getCacheFile(tid: String, type: Int, url: String): File {
        return getMusicFile(tid, "")
    }
}
