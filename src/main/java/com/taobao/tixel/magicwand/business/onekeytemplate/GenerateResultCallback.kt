/*
 * Receives the three outcomes of an extraction run for the picked media. With nothing extracted it
 * logs and reports failure to the template callback, if there is one. On cancel it only logs. On
 * completion it uploads the result files through MusicUploader, whose outcome goes to an
 * UploadResultCallback that holds this object.
 */
package com.taobao.tixel.magicwand.business.onekeytemplate

import com.taobao.tixel.magicwand.business.select.base.model.bean.LocalMediaShowBean
import com.taobao.tao.log.TLog
import com.taobao.tixel.magicwand.business.edit.editor.business.FrameExtractor
import com.taobao.tixel.magicwand.business.edit.music.upload.MusicUploader

/**
 * 生成结果分步回调
 */
class GenerateResultCallback(
    val pathList: java.util.ArrayList<LocalMediaShowBean>,
    val callback: OneKeyTemplateModel.TemplateCallback?
) : FrameExtractor.ExtractCallback {
    override fun onEmpty() {
        TLog.loge("OneKeyTemplateModel", "onGenerateFail")
        callback?.onFailure()
    }

    override fun onCancel() {
        TLog.loge("OneKeyTemplateModel", "onGenerateCancel")
    }

    override fun onComplete(resultPathList: List<String>) {
        val uploadHelper =
            MusicUploader(UploadResultCallback(this))
        uploadHelper.upload(resultPathList)
    }
}
