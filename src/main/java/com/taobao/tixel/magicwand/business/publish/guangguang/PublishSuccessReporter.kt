/*
 * Consumes a successful publish-content result. It logs the status and, only when the source type,
 * live id and video id are all non-empty, sends a local broadcast carrying them. If any of the
 * three is null or empty, only the log line is written.
 */
package com.taobao.tixel.magicwand.business.publish.guangguang

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.taobao.tixel.magicwand.common.network.publish.PublishContentResponseData

import io.reactivex.functions.Consumer

class PublishSuccessReporter(private val sourceType: String?,
                             private val liveId: String?,
                             private val videoId:String?,
                             private val context: Context): Consumer<PublishContentResponseData>{

    override fun accept(t: PublishContentResponseData) {
        Log.d("VideoExportPresenter", "uploadContentId "+t.status)
        // The video id is sent under the extra key "sourceLiveHighlightId", so receivers must read
        // it by that name; LocalBroadcastManager delivers only inside this app's process.
        if(!TextUtils.isEmpty(sourceType)&& !TextUtils.isEmpty(liveId)&& !TextUtils.isEmpty(videoId)) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(
                Intent("action.publish.report.success")
                    .putExtra("sourceType", sourceType)
                    .putExtra("liveId", liveId)
                    .putExtra("sourceLiveHighlightId", videoId)
            );
        }
    }
}
