/*
 * Turns local app broadcasts about publishing and deleting live items into events for the
 * presenter's web view. Subclasses pick the page and, through matchSourceType, the source types
 * they handle. Both receivers check it before acting. Receivers are registered in onCreate and
 * unregistered in onDestroy, so the presenter's lifecycle bounds delivery.
 */
package com.taobao.tixel.magicwand.business.mainpage.creator.shootcut

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.alibaba.fastjson.JSONObject
import com.taobao.tixel.magicwand.business.shootcut.ShootCutDataModel
import com.taobao.tixel.magicwand.business.webview.QinpaiWebViewPresenter

abstract class LiveShootCutPresenter(context: Context) : QinpaiWebViewPresenter(context) {
    /**
     * Kept as fields so the same instances given to registerReceiver reach unregisterReceiver; the
     * manager finds receivers by instance.
     */
    private val mPublishReportReceiver = PublishSuccessReceiver()
    private val mDeleteLiveItemReceiver = LiveItemDeleteReceiver()

    override fun onCreate() {
        super.onCreate()
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mPublishReportReceiver, IntentFilter("action.publish.report.success"))
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mDeleteLiveItemReceiver, IntentFilter("action_delete_liveitem"))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Without this pairing the manager keeps the receivers, and through them this presenter,
        // referenced after destruction.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mPublishReportReceiver)
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mDeleteLiveItemReceiver)
    }

    inner class PublishSuccessReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if ("action.publish.report.success" == intent.action) {
                val sourceType = intent.getStringExtra("sourceType")
                // A missing extra or a rejected type ends handling, so each subclass forwards only
                // its own publishes.
                if (sourceType == null || !matchSourceType(sourceType)) {
                    return
                }
                // A branch runs only for a type matchSourceType accepted: tb_smart_cut reaches
                // here for LiveRemakePresenter but LiveCutPresenter rejects it above.
                when (sourceType) {
                    "tb_smart_cut" -> {
                        webView.sendEvent("notifyPublish", JSONObject().apply {
                            this["tab"] = "smart_cut"
                            this["livesession_id"] = intent.getStringExtra("liveId")
                            this["video_id"] = intent.getStringExtra("sourceLiveHighlightId")
                        }.toJSONString());
                    }
                    "tb_live" -> {
                        webView.sendEvent("notifyPublish", JSONObject().apply {
                            this["tab"] = "live_cut"
                            this["livesession_id"] = intent.getStringExtra("liveId")
                            this["video_id"] = intent.getStringExtra("sourceLiveHighlightId")
                        }.toJSONString());
                    }
                    "tb_live_smart_cut" -> {
                        // A published smart-cut highlight is removed from the list and from the server
                        webView.sendEvent("notifyDeleteSmartVideo", JSONObject().apply {
                            this["tab"] = "tb_live_smart_cut"
                            this["livesession_id"] = intent.getStringExtra("liveId")
                            this["video_id"] = intent.getStringExtra("sourceLiveHighlightId")
                        }.toJSONString());
                        // The event above is sent even without a highlight id; only the local
                        // removal is skipped then.
                        val highLightId = intent.getStringExtra("sourceLiveHighlightId")
                        if (highLightId != null) {
                            ShootCutDataModel.removeContent(highLightId)
                        }
                    }
                }
            }
        }
    }


    inner class LiveItemDeleteReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Tests the subclass against a fixed type, not the intent's, so only presenters
            // accepting tb_live_smart_cut, such as LiveCutPresenter, act on deletions.
            if (!matchSourceType("tb_live_smart_cut")) {
                return
            }
            if ("action_delete_liveitem" == intent.action) {
                // TextUtils.equals treats a missing type extra as unequal, so such intents are
                // ignored.
                if (TextUtils.equals(intent.getStringExtra("type"), "tb_live_smart_cut")){
                    webView.sendEvent("notifyDeleteSmartVideo",JSONObject().apply {
                        this["tab"] = "tb_live_smart_cut"
                        this["livesession_id"] = intent.getStringExtra("liveId")
                        this["video_id"] = intent.getStringExtra("sourceLiveHighlightId")
                    }.toJSONString())
                }
            }
        }
    }

    /**
     * Both receivers call this before sending anything to the web view.
     */
    abstract fun matchSourceType(sourceType: String): Boolean
}
