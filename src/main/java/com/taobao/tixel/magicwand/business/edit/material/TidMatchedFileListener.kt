/*
 * Relays a material file download result to the callback and clears the repository's current tid
 * once the matching request ends.
 */
package com.taobao.tixel.magicwand.business.edit.material

import android.text.TextUtils
import com.taobao.taopai.material.request.materialfile.IMaterialFileListener

class TidMatchedFileListener(private val repository: MaterialRequest,
                             private val callback: MaterialRequest.MaterialFileCallback) : IMaterialFileListener {

    override fun onFail(tid: String, errorCode: String, errorInfo: String) {
        if (!TextUtils.equals(tid, repository.currentTid)) {
            callback.onError()
            return
        }
        callback.onResult(false, null)
        repository.currentTid = null
    }

    override fun onProgress(tid: String, i: Int) {

    }

    /**
     * Unlike failure, success is not compared with the current tid: any success clears it and
     * reports the path.
     */
    override fun onSuccess(tid: String, path: String) {
        repository.currentTid = null
        callback.onResult(true, path)
    }
}
