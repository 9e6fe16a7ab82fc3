/*
 * Turns the result of a publish screen into tracking events and, on success, a local broadcast. A
 * cancelled result is tracked as a back event. Otherwise the parsed result's status, content id,
 * publish type and extra tracking fields go into one exposure event.
 */
package com.taobao.tixel.magicwand.business.edittwice

import android.content.Context
import android.content.Intent

import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.taobao.tixel.pibusiness.common.track.TrackUtils
import com.taobao.tixel.pibusiness.publish.PublishHelper
import com.taobao.tixel.pifoundation.arch.QPSession

import java.util.HashMap

object PublishResultReporter {

    @JvmStatic
    fun reportPublish(context: Context, resultCode: Int, intent: Intent?) {
        // A null intent sends nothing, not even the back event for a cancel.
        intent ?: return
        if (resultCode == AppCompatActivity.RESULT_CANCELED) {

            TrackUtils.sendPageExposureSimple("republish", "back", null)
        } else {
            val paramsMap: MutableMap<String, String> = HashMap()

            val result = PublishHelper.parsePublishResult(intent)
            // Stays 1 when the parsed result has no inner result.
            var publishEditType = 1
            if (result != null) {
                val result2 = if (result.isSuccess) "1" else "0"
                paramsMap["result"] = result2
                val contentId = result.contentId
                paramsMap["content_id"] = contentId

                if (result.result != null) {
                    paramsMap["publish_type"] = result.result.publishType.toString()
                    if (result.result.publishEditUTInfo != null) {
                        // Copied after the fixed keys, so a tracking key named result, content_id
                        // or publish_type overwrites that value; null values are skipped.
                        for (key in result.result.publishEditUTInfo.keys) {
                            if (result.result.publishEditUTInfo[key] != null) {
                                paramsMap[key] = result.result.publishEditUTInfo[key].toString()
                            }
                        }
                    }
                    publishEditType = result.result.publishType
                }
                if (result.isSuccess) {
                    sendPublishSuccess(context, publishEditType)
                }
            }
            // Sent even when parsing returned null, in which case the map is empty.
            TrackUtils.sendPageExposureSimple("republish", "", paramsMap)
        }
    }


    private fun sendPublishSuccess(context: Context, publishEditType: Int) {
        val intent = Intent("action.publish.success")
        // publish_type is taken from the session, while the parsed result's type goes out as
        // publish_edit_type.
        intent.putExtra("publish_type", QPSession.getInt("publish_type"))
        intent.putExtra("publish_edit_type", publishEditType)
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }
}
