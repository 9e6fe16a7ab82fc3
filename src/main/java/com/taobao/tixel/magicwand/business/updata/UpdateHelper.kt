/*
 * Decides whether to show the new-feature tips and, if so, which dialog. checkNewFeature defers
 * the work through ThreadUtils. checkNewFeatureInner stops early once the shown flag is in
 * preferences; otherwise it sends the request. A successful response passes through
 * ResponseDataMapper into the success consumer, and any error reaches the error consumer as null;
 * both end in the same callback, which picks the dialog.
 */
package com.taobao.tixel.magicwand.business.updata

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.Log

import com.taobao.tixel.magicwand.business.updata.request.GetNewFeatureRequestParam
import com.taobao.tixel.magicwand.business.updata.request.GetNewFeatureResponseData
import com.taobao.tixel.magicwand.common.env.EnvConfig
import com.taobao.tixel.magicwand.common.network.request.MtopRequest2
import com.taobao.tixel.util.preference.PreferenceWriter
import com.taobao.tixel.util.storage.PreferencesUtils
import com.taobao.tixel.util.thread.ThreadUtils

object UpdateHelper {
    @JvmStatic
    fun checkNewFeature(context: Context) {
        // The check does not run inline; UpdateCheckTask is posted with a delay argument of 1000.
        ThreadUtils.postDelayed(1, UpdateCheckTask(context), 1000)
    }

    fun checkNewFeatureInner(context: Context?) {
        // 1、如果新功能提示弹窗已经弹过，忽略该检查；否则2
        val alreadyHasShown = PreferencesUtils.getBoolean3(context, "new_feature_dialog_has_shown_3.27.0", false)
        if (alreadyHasShown) {
            Log.e("NewFeatureDataModel", " checkNewFeatureInner : has shown!!!")
            return
        }
        // 2、去请求新版本指引数据
        requestNewFeature(newFeatureCallback(context))
    }

    /**
     * Shows what the response has for the running version: the paged dialog when it has pictures
     * or videos, else the text dialog. The shown flag is set first, so the tips come only once.
     */
    private fun newFeatureCallback(context: Context?): (GetNewFeatureResponseData?) -> Unit = { data ->
        if (context != null && data != null && EnvConfig.EnvProperties().version == data.appVersion) {
            // A null list and an empty list both count as no luxury items, because a null
            // ?.isNotEmpty() result is not true.
            val hasLuxury = data.luxuryInfoList?.isNotEmpty() == true
            // When the detail is empty and there are no luxury items, nothing is shown and the
            // flag stays unset, so a later check tries again.
            if (!TextUtils.isEmpty(data.detail) || hasLuxury) {
                PreferenceWriter.putBoolean(context, "new_feature_dialog_has_shown_3.27.0", true)
                if (hasLuxury) {
                    data.addTitleManual()
                    LuxuryFeaturesDialog(context, data).show()
                } else {
                    SimpleFeaturesDialog(context, data).show()
                }
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun requestNewFeature(callback: (GetNewFeatureResponseData?) -> Unit) {
        // 这里需要将response的类型设置进来
        val mtopRequest = MtopRequest2<GetNewFeatureResponseData.GetNewFeatureResponse>(
            GetNewFeatureRequestParam(),
            GetNewFeatureResponseData.GetNewFeatureResponse::class.java
        )
            .setApi("mtop.alibaba.tspeditor.app.config.get", "1.0")
            .withSession()
            .withCache()

        // The returned Disposable is not kept, which is why CheckResult is suppressed above.
        mtopRequest.toSingle()
            .map(ResponseDataMapper)
            .subscribe(
                NewFeatureSuccessConsumer(callback),
                NewFeatureErrorConsumer(callback)
            )
    }
}
