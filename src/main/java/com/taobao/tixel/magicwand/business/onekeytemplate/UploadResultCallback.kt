/*
 * Handles the uploader's outcome for the files passed on by a GenerateResultCallback. Uploaded
 * URLs go to OneKeyTemplateModel.requestImageMatch with a TemplateResultHandler. A failure is
 * logged and reported through the parent's template callback, if there is one.
 */
package com.taobao.tixel.magicwand.business.onekeytemplate

import com.taobao.tao.log.TLog
import com.taobao.tixel.magicwand.business.edit.music.upload.MusicUploader

/**
 * 上传结果回调
 */
class UploadResultCallback(val parent: GenerateResultCallback) :
    MusicUploader.UploadListener {
    override fun onUploadProgress(progress: Int) {
    }

    override fun onUploadSuccess(urlList: List<String>) {
        OneKeyTemplateModel.requestImageMatch(urlList, TemplateResultHandler(this))
    }

    override fun onUploadFailure(errorCode: String, errorInfo: String) {
        TLog.loge(
            "OneKeyTemplateModel",
            "onUploadFail errorCode = $errorCode errorInfo = $errorInfo"
        )
        parent.callback?.onFailure()
    }
}
