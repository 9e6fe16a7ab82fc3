/*
 * Callbacks for a download: start, float progress, then success with a file path or failure with a
 * code and optional message.
 */
package com.taobao.tixel.magicwand.business.main.shootcut.download

interface MultiDownloadListener {

    /**
     * 下载开始
     */
    fun onStart()

    /**
     * 下载进度
     */
    fun onProgress(progress: Float)

    /**
     * 下载成功，成功文件地址
     */
    fun onSucc(path: String)

    /**
     * 下载失败
     */
    fun onFail(code: Int, msg: String?)
}
