/*
 * Prepares the picture-enhancement model and keeps its local path in memory. requestModel returns
 * at once when a path is cached; otherwise it sets requesting and asks MaterialCenter to prepare
 * the algorithm resource. On success, PicEnhanceRequestListener calls fetchModel, clears
 * requesting and stores resultPath. These two mutable fields are the state that the two classes
 * share.
 */
package com.taobao.tixel.magicwand.business.edit.picenhance

import android.content.Context
import android.text.TextUtils
import com.taobao.taopai.material.MaterialCenter
import com.taobao.taopai.material.filecache.MaterialFileHelper
import com.taobao.taopai.material.request.materialdetail.MaterialDetailParams
import com.taobao.tixel.magicwand.common.config.QinpaiConfig
import com.taobao.tixel.magicwand.common.dialog.builder2.LoadingDialog2

object PicEnhanceHelper {

    private const val ENHANCE_TRACE = "algorithm_PixelAIHDRNet"
    /**
     * True while a prepare and fetch are in flight; PicEnhanceRequestListener resets it on both
     * success and failure.
     */
    var requesting = false
    var resultPath = ""

    internal fun fetchModel(context: Context, request: (result: Boolean, path: String) -> Unit) {
        val materialCenter = MaterialCenter()
        val detailParams = MaterialDetailParams(
            "qinpai",
            QinpaiConfig.getInt("pic_enhance_tid", 4002023)
        )
        materialCenter.getMaterialRes(
            context,
            detailParams,
            MaterialResultListener(request)
        )
    }

    /**
     * 准备画质增强资源，已有结果时直接回调
     */
    fun requestModel(
        context: Context,
        showLoading: Boolean,
        request: ((result: Boolean, path: String) -> Unit)?
    ) {
        if (!TextUtils.isEmpty(resultPath)) {
            request?.invoke(true, resultPath)
            return
        }
        // A call made while another is in flight returns here and never invokes its own request
        // callback.
        if (requesting) {
            return
        }
        requesting = true
        // A download is expected when either the material cache or the resource is missing, and
        // only then may a loading dialog be shown.
        val loadModelResource =
            !(isModelCached() && MaterialCenter.isResourceAvailable(ENHANCE_TRACE))
        var dialog: LoadingDialog2? = null
        if (loadModelResource && showLoading) {
            dialog = LoadingDialog2(context).apply { show() }
        }
        MaterialCenter.prepareResource(
            ENHANCE_TRACE,
            PicEnhanceRequestListener(dialog, request, context)
        )
    }

    /**
     * 模型是否已经下载过
     */
    private fun isModelCached(): Boolean {
        // Uses the same config key and default as fetchModel, so both look up the same material
        // id.
        return MaterialFileHelper.isCacheExist(
            QinpaiConfig.getInt("pic_enhance_tid", 4002023).toString()
        )
    }
}
