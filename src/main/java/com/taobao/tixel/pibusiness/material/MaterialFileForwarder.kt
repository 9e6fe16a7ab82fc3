/*
 * Result listener for loadMaterialFile. It passes the download outcome to DownloadCallback when
 * the tid is still the pending one and reports onLoadError otherwise.
 */
package com.taobao.tixel.pibusiness.material

import android.text.TextUtils
import com.taobao.taopai.material.request.materialfile.IMaterialFileListener

internal class MaterialFileForwarder : IMaterialFileListener {

    /**
     * Both fields must be set when a result arrives, because every callback dereferences them with
     * !!.
     */
    private var request: MaterialRequest? = null
    private var callback: MaterialRequest.DownloadCallback? = null

    constructor(request: MaterialRequest?, callback: MaterialRequest.DownloadCallback?) {
        this.request = request
        this.callback = callback
    }

    override fun onFail(tid: String, errorCode: String, errorInfo: String) {
        if (!TextUtils.equals(tid, request!!.pendingTid)) {
            callback!!.onLoadError()
            return
        }
        callback!!.onLoadResult(false, null)
        request!!.pendingTid = null
    }

    override fun onProgress(tid: String, progress: Int) {
        // ignored;
    }

    override fun onSuccess(tid: String, dir: String) {
        if (!TextUtils.equals(tid, request!!.pendingTid)) {
            callback!!.onLoadError()
        } else {
            // Reports the path given by MaterialCenter. A cache hit in loadMaterialFile reports
            // the material.json path instead.
            callback!!.onLoadResult(true, dir)
        }
        // On success the flag is cleared on both branches. On failure it is cleared only for a
        // matching tid.
        request!!.pendingTid = null
    }
}
