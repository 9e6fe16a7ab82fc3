/*
 * Result listener for downloadMaterialResource. Failures are checked against pendingTid; successes
 * are not.
 */
package com.taobao.tixel.pibusiness.material

import android.text.TextUtils
import com.taobao.taopai.material.request.materialfile.IMaterialFileListener

internal class ResourceFileListener(private val request: MaterialRequest, private val callback: MaterialRequest.DownloadCallback) : IMaterialFileListener {

    override fun onFail(tid: String, errorCode: String, errorInfo: String) {
        // A stale tid gets onLoadError and leaves pendingTid untouched.
        if (!TextUtils.equals(tid, request.pendingTid)) {
            callback.onLoadError()
            return
        }
        callback.onLoadResult(false, null)
        request.pendingTid = null
    }

    override fun onProgress(tid: String, progress: Int) {
        // ignored;
    }

    override fun onSuccess(tid: String, path: String) {
        // Success does no tid comparison: it always clears pendingTid and reports the path, even
        // for an older download.
        request.pendingTid = null
        callback.onLoadResult(true, path)
    }
}
