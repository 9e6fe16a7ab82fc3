/*
 * A lazily created, process-wide singleton that receives the local publish-result broadcast from
 * construction onward and runs the post-publish steps. A result code of 0, which includes a
 * missing extra, counts as backing out and only sends an exposure event. Any other code parses the
 * intent, tracks it, saves the title history, informs script generation, posts a ListRunnable with
 * the session's file paths and, outside the Qinpai biz line, ends the session.
 */
package com.taobao.tixel.pibusiness.publish

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.taobao.qianniu.qnemsdk.QnEmSdk
import com.taobao.tixel.pibusiness.common.track.TrackUtils
import com.taobao.tixel.pibusiness.common.navigation.StatsReporter
import com.taobao.tixel.pibusiness.publish.sugtitle.tab.HistoryTitleView
import com.taobao.tixel.pibusiness.scriptgen.ScriptGenManager
import com.taobao.tixel.pifoundation.arch.AppHolder
import com.taobao.tixel.pifoundation.arch.QPSession
import com.taobao.tixel.pifoundation.util.thread.ThreadManager

class PublishResultHandler private constructor() {

    private val resultReceiver = PublishResultReceiver()
    private val parser: PublishPresenter2 = PublishPresenter2(AppHolder.context)


    private inner class PublishResultReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == "action.umi.publish.result") {
                val resultCode = intent.getIntExtra("umi_publish_result", 0)
                handleResult(resultCode, intent)
            }
        }
    }

    /**
     * Uses the application context, so the registration is not tied to any activity. It happens
     * once because the instance is a synchronized lazy singleton.
     */
    init {
            LocalBroadcastManager.getInstance(AppHolder.context).registerReceiver(resultReceiver, IntentFilter("action.umi.publish.result"))
    }

    private fun finishFlow() {
        StatsReporter.reportPublishEnd()
        QPSession.end()
    }

    private fun handleResult(resultCode: Int, intent: Intent?) {
        if (intent == null || resultCode == 0) {
            TrackUtils.sendPageExposureSimple("publish", "back", null)
        } else {
            val info = parser.handlePublishResult(intent)
            // Tracking needs both parts of the parsed pair, but the remaining steps still run when
            // parsing yields nulls.
            if (info.first != null && info.second != null) {
                PublishInfoBuilder2.trackPublish(info.first, info.second)
                PublishInfoBuilder2.trackPublishVideoInfo(info.first, info.second)
            }
            HistoryTitleView.saveData()
            ScriptGenManager.handlePublishSuccess(intent)
            if ("qncontent_wireless" == QPSession.getBizLine()) {
                QnEmSdk.routeFinishTrack("short-video", "3052", null)
            }
            val path = publishFilePaths
            ThreadManager.postOnce(1, ListRunnable(path))
            if (!QPSession.isQinpaiBizLine()) {
                finishFlow()
            }
        }
    }

    private val publishFilePaths: List<String>?
        get() {
            val any = QPSession.getExtra("publish_file_path_list")
            // Returns null when the extra is missing or is not a List. Element types are not
            // checked, so a non-String element only fails when it is read.
            return if (any == null || any !is List<*>) {
                null
            } else any as List<String>?

        }

    companion object {
        val instance: PublishResultHandler by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            PublishResultHandler()
        }
    }
}
