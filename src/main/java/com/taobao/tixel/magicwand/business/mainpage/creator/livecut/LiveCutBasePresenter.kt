/*
 * Base for web-view pages that react to local broadcasts about published or deleted live items by
 * sending JSON events to the page's script. The receivers are registered in onCreate and
 * unregistered in onDestroy, so events arrive only between those calls. Each subclass picks the
 * source types it handles through supportsSourceType, and both receivers check it before sending
 * anything.
 */
package com.taobao.tixel.magicwand.business.mainpage.creator.livecut

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.alibaba.fastjson.JSONObject
import com.taobao.tixel.magicwand.business.shootcut.ShootCutDataModel
import com.taobao.tixel.magicwand.business.webview.QinpaiWebViewPresenter

abstract class LiveCutBasePresenter(context: Context) : QinpaiWebViewPresenter(context) {

    private val publishReceiver: BroadcastReceiver = PublishReceiver()

    private val deleteReceiver: BroadcastReceiver = DeleteReceiver()

    override fun onCreate() {
        super.onCreate()
        LocalBroadcastManager.getInstance(mContext).registerReceiver(publishReceiver, IntentFilter("action.publish.report.success"))
        LocalBroadcastManager.getInstance(mContext).registerReceiver(deleteReceiver, IntentFilter("action_delete_liveitem"))
    }

    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(publishReceiver)
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(deleteReceiver)
    }

    /**
     * LiveCutPresenter and LiveRemakePresenter accept disjoint sets, so a given publish broadcast
     * is forwarded by at most one of those pages.
     */
    abstract fun supportsSourceType(sourceType: String): Boolean

    private inner class PublishReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if ("action.publish.report.success" == action) {
                val sourceType = intent.getStringExtra("sourceType")
                // A missing sourceType, or one the subclass does not support, is dropped here
                // before any event is built.
                if (sourceType == null || !supportsSourceType(sourceType)) return
                when (sourceType) {
                    // A published live smart cut is removed from the page and from the local cache
                    "tb_live_smart_cut" -> {
                        webView.sendEvent("notifyDeleteSmartVideo", JSONObject().apply {
                            put("tab", "tb_live_smart_cut")
                            put("livesession_id", intent.getStringExtra("liveId"))
                            put("video_id", intent.getStringExtra("sourceLiveHighlightId"))
                        }.toJSONString())
                        // The cache entry is removed only when the highlight id is present, while
                        // the web event above is sent even when it is null.
                        intent.getStringExtra("sourceLiveHighlightId")?.let {
                            ShootCutDataModel.removeContent(it)
                        }
                    }

                    "tb_live" -> webView.sendEvent("notifyPublish", JSONObject().apply {
                        // Live and smart-cut publishes share the notifyPublish event and differ
                        // only in this tab value.
                        put("tab", "live_cut")
                        put("livesession_id", intent.getStringExtra("liveId"))
                        put("video_id", intent.getStringExtra("sourceLiveHighlightId"))
                    }.toJSONString())
                    "tb_smart_cut" -> webView.sendEvent("notifyPublish", JSONObject().apply {
                        put("tab", "smart_cut")
                        put("livesession_id", intent.getStringExtra("liveId"))
                        put("video_id", intent.getStringExtra("sourceLiveHighlightId"))
                    }.toJSONString())
                }
            }
        }
    }

    private inner class DeleteReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Checked before the action, so a page that does not support live smart cuts ignores
            // every delete broadcast.
            if (!supportsSourceType("tb_live_smart_cut")) {
                return
            }
            val action = intent.action
            if ("action_delete_liveitem" == action) {
                val type = intent.getStringExtra("type")
                // TextUtils.equals tolerates a missing type extra, which simply fails the match.
                if (TextUtils.equals(type, "tb_live_smart_cut")) {
                    webView.sendEvent("notifyDeleteSmartVideo", JSONObject().apply {
                        put("tab", "tb_live_smart_cut")
                        put("livesession_id", intent.getStringExtra("liveId"))
                        put("video_id", intent.getStringExtra("sourceLiveHighlightId"))
                    }.toJSONString())
                }
            }
        }
    }
}
