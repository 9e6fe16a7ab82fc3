/*
 * Adapts a material file download listener into a callback that receives a list of full file
 * paths, reporting failure with a null list and ignoring progress.
 */
package com.taobao.tixel.magicwand.business.edit.material

import com.taobao.taopai.material.request.materialfile.IMaterialFileListener
import java.io.File
import java.util.ArrayList

class FilePathListFileListener(private val callback: MaterialRequest.MaterialFilesCallback) : IMaterialFileListener {

    override fun onFail(tid: String, s1: String, s2: String) {
        callback.onResult(false, null)
    }

    override fun onProgress(s: String, i: Int) {

    }

    override fun onSuccess(tid: String, path: String) {
        // Each entry listed under the downloaded directory is joined to it with the platform
        // separator; a null or empty listing counts as failure.
        val fileList = MaterialRequest.paths.listCachedPngFiles(path)
        if (fileList != null && fileList.isNotEmpty()) {
            val pathList = ArrayList<String>(fileList.size)
            for (file in fileList) {
                pathList.add(path + File.separator + file)
            }
            callback.onResult(true, pathList)
        } else {
            callback.onResult(false, null)
        }
    }
}
