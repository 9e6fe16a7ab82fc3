package com.taobao.tixel.magicwand.common.view.webview.jshandler

import android.content.Context
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.util.ToastHelper

/**
 * Result of publishing a live highlight directly, without downloading it: a failure is told to the
 * user; on success the server holds the new content and nothing else is needed here.
 */
internal class PublishContentCallback(private val info: GoodVideoPreviewInfo, private val context: Context) :
    (Boolean, String?) -> Unit {
    override fun invoke(success: Boolean, contentId: String?) {
        if (!success) {
            ToastHelper.show(context, R.string.publish_fail)
        }
    }
}
