/*
 * Takes the result of a download started by loadMaterialDirectory and turns the downloaded
 * directory into a font-file path for the caller.
 */
package com.taobao.tixel.pibusiness.material

import android.text.TextUtils
import com.taobao.taopai.material.request.materialfile.IMaterialFileListener

internal class MaterialFileCallback(private val request: MaterialRequest, private val callback: MaterialRequest.DownloadCallback) : IMaterialFileListener {

    override fun onFail(tid: String, errorCode: String, errorInfo: String) {
        // A tid other than pendingTid belongs to an older request, so the caller gets onLoadError
        // and pendingTid is left as it is.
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
        if (!TextUtils.equals(tid, request.pendingTid)) {
            callback.onLoadError()
        } else {
            // Success depends on finding a .ttf or .otf file in the downloaded path; without one
            // the caller gets onLoadResult(false, "").
            val result = MaterialRequest.findFontFile(path)
            callback.onLoadResult(!TextUtils.isEmpty(result), result)
        }
        // Cleared on both branches, including a mismatched tid.
        request.pendingTid = null
    }
}
