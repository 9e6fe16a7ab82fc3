/*
 * Reports a material file download only when its tid still equals the repository's current tid, so
 * results from superseded requests go to onError instead.
 */
package com.taobao.tixel.magicwand.business.edit.material

import android.text.TextUtils
import com.taobao.taopai.material.request.materialfile.IMaterialFileListener

class TidCheckedFileListener(private val repository: MaterialRequest, private val callback: MaterialRequest.MaterialFileCallback) : IMaterialFileListener {

    override fun onFail(tid: String, s1: String, s2: String) {
        if (!TextUtils.equals(tid, repository.currentTid)) {
            callback.onError()
            return
        }
        callback.onResult(false, null)
        // The current tid is cleared only on a matching failure; a stale failure leaves it set for
        // the request still pending.
        repository.currentTid = null
    }

    override fun onProgress(s: String, i: Int) {
    }

    override fun onSuccess(tid: String, dir: String) {
        if (!TextUtils.equals(tid, repository.currentTid)) {
            callback.onError()
        } else {
            callback.onResult(true, dir)
        }
        repository.currentTid = null
    }
}
