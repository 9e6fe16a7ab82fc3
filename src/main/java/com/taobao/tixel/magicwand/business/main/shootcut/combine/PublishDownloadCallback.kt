/*
 * Handles a download started for publishing. Start, progress and failure are only logged. On
 * completion, the media info of the downloaded file is loaded asynchronously, and a
 * ResolutionInitListener that holds this callback and the path receives the result.
 */
package com.taobao.tixel.magicwand.business.main.shootcut.combine

import com.taobao.tixel.magicwand.business.main.shootcut.download.DownloadListener2
import com.taobao.tixel.magicwand.common.utils.BusinessLog
import com.taobao.tixel.pimarvel.marvel.BoxLayoutHelper

/**
 * JvmField exposes presenter as a plain public field, so it can be read without a getter.
 */
class PublishDownloadCallback(@JvmField val presenter: CombinePreviewPresenter) : DownloadListener2 {

    override fun onComplete(path: String) {
        BusinessLog.logd("CombinePreviewPresenter", "downloadMultiFile4Publish onSucc:$path")
        // The path is passed to the listener as well, so the result can be matched to this file.
        BoxLayoutHelper.loadMediaInfoAsync(path, ResolutionInitListener(this, path))
    }

    override fun onFail(code: Int, msg: String?) {
        BusinessLog.logd("CombinePreviewPresenter", "downloadMultiFile4Publish onFail code:$code msg:$msg")
    }

    override fun onProgress(progress: Float) {
        BusinessLog.logd("CombinePreviewPresenter", "downloadMultiFile4Publish progress:$progress")
    }

    override fun onStart() {
        BusinessLog.logd("CombinePreviewPresenter", "downloadMultiFile4Publish onStart")
    }
}
