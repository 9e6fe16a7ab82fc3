/*
 * Routes the result of one font-material download back to a MaterialFileCallback. A result counts
 * only while its tid still equals the request's currentTid, so a download that another tid has
 * replaced reports onError instead of a result.
 */
package com.taobao.tixel.magicwand.business.edit.material

import android.text.TextUtils
import com.taobao.taopai.material.request.materialfile.IMaterialFileListener

class MaterialFileListener(
    private val request: MaterialRequest,
    private val callback: MaterialRequest.MaterialFileCallback
) : IMaterialFileListener {
    override fun onFail(tid: String, code: String, message: String) {
        // A failure for a replaced tid leaves currentTid alone, because it now names the newer
        // download.
        if (!TextUtils.equals(
                tid,
                request.currentTid
            )
        ) {
            callback.onError()
            return
        }
        callback.onResult(false, null)
        request.currentTid = null
    }

    override fun onSuccess(tid: String, path: String) {
        if (!TextUtils.equals(
                tid,
                request.currentTid
            )
        ) {
            callback.onError()
        } else {
            // The result is a success only when a .ttf or .otf file exists under the downloaded
            // path; otherwise fontPath is empty and the result is false.
            val fontPath = MaterialRequest.findFirstFontFile(path)
            callback.onResult(!TextUtils.isEmpty(fontPath), fontPath)
        }
        request.currentTid = null
    }

    override fun onProgress(tid: String, process: Int) {

    }
}
