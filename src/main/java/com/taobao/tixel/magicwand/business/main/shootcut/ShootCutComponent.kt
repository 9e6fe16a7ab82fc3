/*
 * Presents the shoot-cut screen. It hands out ShootCutView as its view and forwards scope changes
 * to ShootCutUploadPresenter. It turns app broadcasts into events fired into that view and into
 * updates to ShootCutDataModel. Receivers are registered in onCreate and unregistered in
 * onDestroy, so broadcasts reach the view only between those two calls. Login and logout toggle
 * the shoot-cut enabled flag, recording and publish broadcasts refresh or notify a named tab, and
 * live-item deletion tells the view to drop a smart-cut video.
 */
package com.taobao.tixel.magicwand.business.main.shootcut

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.alibaba.fastjson.JSONObject
import com.taobao.login4android.broadcast.LoginAction
import com.taobao.login4android.broadcast.LoginBroadcastHelper
import com.taobao.tixel.magicwand.business.main.shootcut.upload.ShootCutUploadPresenter
import com.taobao.tixel.magicwand.business.shootcut.ShootCutDataModel
import com.taobao.tixel.magicwand.common.navigation.Navigator
import com.taobao.tixel.pibusiness.common.track.PageSpmTracker
import com.taobao.tixel.pibusiness.common.track.TrackUtils
import com.taobao.tixel.pibusiness.common.utils.ProjectParams
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.pifoundation.arch.QPSession

class ShootCutComponent protected constructor() : BasePresenter2(null) {
    /**
     * All lateinit fields must be assigned before onCreate or onEnterScope runs; reading one
     * earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var shootCutView: ShootCutView
    private lateinit var uploadManager: ShootCutUploadPresenter
    private lateinit var loginReceiver: LoginReceiver
    private lateinit var hdRecordReceiver: HdRecordFinishReceiver
    private lateinit var publishReceiver: PublishReportReceiver
    private lateinit var deleteReceiver: DeleteLiveItemReceiver
    /**
     * A QPSession is started and project parameters are set before the upload presenter's enter
     * hook, so that hook runs with them in place; the tracking pair is keyed by this instance's
     * hashCode.
     */
    override fun onEnterScope() {
        super.onEnterScope()
        QPSession.begin()
        ProjectParams.setEnterOp("pailijian")
        ProjectParams.setTemplate(8)
        PageSpmTracker.getInstance().pushPair(hashCode(), TrackUtils.mapFromType(8))
        uploadManager.performEnterScope()
    }

    override fun onExitScope() {
        super.onExitScope()
        uploadManager.performExitScope()
    }

    /**
     * Passes the action and tab pair straight to the view; the recording receiver calls this with
     * the naviTab and refreshData actions.
     */
    fun dispatchTab(action: String, tab: String) {
        shootCutView.fireTabEvent(action, tab)
    }

    override fun getView(): View {
        return shootCutView
    }

    /**
     * The same HdRecordFinishReceiver is registered under two filters, so it gets both
     * recording-finished actions and must tell them apart by intent action; the enabled flag is
     * initialised after the receivers are in place.
     */
    override fun onCreate() {
        super.onCreate()
        LoginBroadcastHelper.registerLoginReceiver(mContext, loginReceiver)
        LocalBroadcastManager.getInstance(mContext)
                .registerReceiver(hdRecordReceiver, IntentFilter("action_record_hdvideo_finish"))
        LocalBroadcastManager.getInstance(mContext)
                .registerReceiver(hdRecordReceiver, IntentFilter("action_record_hdvideo_finish_with_to_edit"))
        LocalBroadcastManager.getInstance(mContext)
                .registerReceiver(publishReceiver, IntentFilter("action.publish.report.success"))
        LocalBroadcastManager.getInstance(mContext)
                .registerReceiver(deleteReceiver, IntentFilter("action_delete_liveitem"))
        ShootCutDataModel.initShootCutEnable(mContext)
    }

    /**
     * One unregisterReceiver call removes hdRecordReceiver from both filters it was registered
     * with; the upload presenter is destroyed first and the view is torn down last.
     */
    override fun onDestroy() {
        super.onDestroy()
        uploadManager.performDestroy()
        LoginBroadcastHelper.unregisterLoginReceiver(mContext, loginReceiver)
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(hdRecordReceiver)
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(publishReceiver)
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(deleteReceiver)
        shootCutView.destory()
    }

    /**
     * Turns login state into an accountStateChange event, with type 1 on login and type 0 on
     * logout; other LoginAction values are ignored.
     */
    private inner class LoginReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action: String = intent.action!!
            // valueOf throws if the action is not the name of a LoginAction constant, and the !!
            // above throws on an intent with no action.
            val id = LoginAction.valueOf(action)
            if (id === LoginAction.NOTIFY_LOGIN_SUCCESS) {
                shootCutView.fireEvent("accountStateChange", "{\"type\":\"1\"}")
                ShootCutDataModel.initShootCutEnable(mContext)
            } else if (id === LoginAction.NOTIFY_LOGOUT) {
                shootCutView.fireEvent("accountStateChange", "{\"type\":\"0\"}")
                ShootCutDataModel.setShootCutEnabled(false)
            }
        }
    }

    /**
     * A plain finish opens the main page, switches to the hd_record_cut tab, then falls through to
     * refresh that tab; the with_to_edit variant only refreshes, and any other action returns
     * early.
     */
    private inner class HdRecordFinishReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if ("action_record_hdvideo_finish" == intent.action) {
                Navigator.openMainPage(mContext)
                dispatchTab("naviTab", "hd_record_cut")
            } else if (!("action_record_hdvideo_finish_with_to_edit" == intent.action)) {
                return
            }
            dispatchTab("refreshData", "hd_record_cut")
        }
    }

    private inner class DeleteLiveItemReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Reacts only when the type extra equals tb_live_smart_cut; TextUtils.equals gives
            // false when that extra is missing.
            if ("action_delete_liveitem" == intent.action
                    && TextUtils.equals(intent.getStringExtra("type"), "tb_live_smart_cut")) {
                shootCutView.fireEvent("notifyDeleteSmartVideo",
                        JSONObject().apply {
                            put("tab", "tb_live_smart_cut")
                            put("livesession_id", intent.getStringExtra("liveId"))
                            put("video_id", intent.getStringExtra("sourceLiveHighlightId"))
                        }.toJSONString())
            }
        }
    }

    /**
     * Maps the report's sourceType to a tab and fires notifyPublish with the live session and
     * highlight ids, so qp_shoot gives tab hd_record_cut; a null or unknown sourceType returns
     * without firing any event.
     */
    private inner class PublishReportReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if ("action.publish.report.success" == intent.action) {
                var notifyTab: String? = null
                when (intent.getStringExtra("sourceType")) {
                    "tb_smart_cut" -> notifyTab = "smart_cut"
                    "tb_live" -> notifyTab = "live_cut"
                    "tb_live_smart_cut" -> {
                        // A tb_live_smart_cut report fires the same deletion event as
                        // DeleteLiveItemReceiver and does not fire notifyPublish.
                        shootCutView.fireEvent("notifyDeleteSmartVideo",
                                JSONObject().apply {
                                    put("tab", "tb_live_smart_cut")
                                    put("livesession_id", intent.getStringExtra("liveId"))
                                    put("video_id", intent.getStringExtra("sourceLiveHighlightId"))
                                }.toJSONString())
                        val contentId = intent.getStringExtra("sourceLiveHighlightId")
                        // The content is removed only when the highlight id extra is present; the
                        // return below skips notifyPublish either way.
                        if (contentId != null) {
                            ShootCutDataModel.removeContent(contentId)
                        }
                        return
                    }
                    "qp_shoot" -> notifyTab = "hd_record_cut"
                    else -> return
                }
                shootCutView.fireEvent("notifyPublish",
                        JSONObject().apply {
                            put("tab", notifyTab)
                            put("livesession_id", intent.getStringExtra("liveId"))
                            put("video_id", intent.getStringExtra("sourceLiveHighlightId"))
                        }.toJSONString())
            }
        }
    }
}
