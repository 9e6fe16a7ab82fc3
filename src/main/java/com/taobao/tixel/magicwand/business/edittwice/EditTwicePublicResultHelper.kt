/*
 * Turns the result of a republish screen into tracking events and a success notice. A null Intent
 * is ignored, and a cancel logs a "back" click. Any other code is parsed into parameters that are
 * logged as one "republish" click. On a successful parse it also broadcasts locally, pairing the
 * Session's publish type with the parsed one.
 */
package com.taobao.tixel.magicwand.business.edittwice

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.taobao.tixel.pibusiness.common.ut.UTHelper
import com.taobao.tixel.pibusiness.publish.PublishHelper
import com.taobao.tixel.pifoundation.arch.Session

object EditTwicePublicResultHelper {

    @JvmStatic
    fun handlePublishResult(context: Context, resultCode: Int, data: Intent?) {
        // Without data nothing is logged, even for a cancel.
        if (data == null) {
            return
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            UTHelper.statControlClick("republish", "back", null)
        } else {
            val params: MutableMap<String, String> = HashMap()
            val result =
                PublishHelper.parsePublishResult(data)
            // Sent as publish_edit_type when the result carries no inner result.
            var publishType = 1
            if (result != null) {
                params["result"] = if (result.isSuccess) "1" else "0"
                params["content_id"] = result.contentId
                if (result.result != null) {
                    params["publish_type"] = result.result.publishType.toString()
                    if (result.result.publishEditUTInfo != null) {
                        // Merged keys can overwrite result, content_id or publish_type; null
                        // values are skipped.
                        for (key in result.result.publishEditUTInfo.keys) {
                            if (result.result.publishEditUTInfo[key] != null) {
                                params[key] = result.result.publishEditUTInfo[key].toString()
                            }
                        }
                    }
                    publishType = result.result.publishType
                }
                if (result.isSuccess) {
                    notifyPublishSuccess(context, publishType)
                }
            }
            // Sent even when parsing returns null, then with empty params.
            UTHelper.statControlClick("republish", "", params)
        }
    }

    private fun notifyPublishSuccess(context: Context, publishEditType: Int) {
        val intent = Intent("action.publish.success").apply {
            putExtra(
                "publish_type",
                Session.getIntExtra("publish_type")
            )
            putExtra("publish_edit_type", publishEditType)
        }
        // Only receivers registered with LocalBroadcastManager in this process get it.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }
}
