/*
 * Handles the image-analysis result. It builds the tag string and, if that string is not empty,
 * requests templates through TagMatchCallback. Otherwise it logs the problem and calls onFailure.
 */
package com.taobao.tixel.magicwand.business.onekeytemplate

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.taobao.tao.log.TLog

internal class TemplateResultHandler(val uploadCallback: UploadResultCallback) :
    Function1<TemplateResultData?, Unit> {

    override fun invoke(result: TemplateResultData?) {
        //1、标签转化为算法字段
        val tags = OneKeyTemplateModel.buildTagString(result)
        // The whole result is serialized here and passed as TagMatchCallback's tags argument,
        // which forwards it to onSuccess.
        val resultJson = JSON.toJSONString(result)

        //2、使用标签去匹配模板
        if (TextUtils.isEmpty(tags).not()) {
            // One template is requested per media path.
            OneKeyTemplateModel.requestTagTemplates(tags!!, uploadCallback.parent.pathList.size, TagMatchCallback(this, resultJson))
        } else {
            TLog.loge("OneKeyTemplateModel", "onUploadSuccess tags is null")
            uploadCallback.parent.callback?.onFailure()  ?: return
        }
    }
}
