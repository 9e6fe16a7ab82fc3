/*
 * Hosts a web-based shoot-and-cut page with an embedded upload panel, and turns app-wide
 * broadcasts about login, HD recording, publishing and live item deletion into named events with
 * JSON payloads sent to that page. The constructor picks the page URL from a remote switch,
 * creates the upload presenter and places its view inside the page view. Lifecycle calls for
 * create, enter scope, exit scope and destroy are passed on to the upload presenter. The broadcast
 * receivers are registered in onCreate and unregistered in onDestroy, so those two calls must come
 * in pairs.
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
import com.taobao.tixel.magicwand.common.env.UrlProvider
import com.taobao.tixel.magicwand.common.navigate.NavigateHelper
import com.taobao.tixel.magicwand.common.orange.OrangeHelper
import com.taobao.tixel.pibusiness.common.ut.UTHelper
import com.taobao.tixel.pibusiness.common.track.PageSpmTracker
import com.taobao.tixel.pibusiness.common.utils.SessionUtil
import com.taobao.tixel.pifoundation.arch.BasePresenter
import com.taobao.tixel.pifoundation.arch.Session

class ShootCutPresenter(context: Context?) : BasePresenter(context) {

    private val mUploadPresenter: ShootCutUploadPresenter
    private val mView: ShootCutView

    init {
        // The page path and its query differ only in pai3 versus pai2, chosen by
        // OrangeHelper.isTaoLiveSmartCut() once at construction, so a later change to that switch
        // does not affect this instance.
        val shootcutUrl = if( OrangeHelper.isTaoLiveSmartCut() ){
            UrlProvider.getProviderUrl("/pai3.html?goUpdate=0&v=3")
        }else{
            UrlProvider.getProviderUrl("/pai2.html?goUpdate=0&v=3")
        }
        // A null context throws here, before any view exists.
        mUploadPresenter = ShootCutUploadPresenter(context!!)
        // performCreate runs before the upload presenter's view is read and handed to
        // configUploadView two lines below.
        mUploadPresenter.performCreate()
        mView = ShootCutView(context!!, shootcutUrl)
        mView.configUploadView(mUploadPresenter.view)
    }

    /**
     * Property initializers run in the order they are written, so these receivers are created
     * after the init block; the init block does not use them.
     */
    private val mLoginReceiver = LoginReceiver()
    private val mRecordHdReceiver = RecordHdReceiver()
    private val mPublishReportReceiver = PublishSuccessReceiver()
    private val mDeleteLiveItemReceiver = LiveItemDeleteReceiver()


    override fun onCreate() {
        super.onCreate()
        LoginBroadcastHelper.registerLoginReceiver(mContext, mLoginReceiver)
        // One receiver is registered for two filters; the single unregisterReceiver call in
        // onDestroy removes both registrations.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mRecordHdReceiver, IntentFilter("action_record_hdvideo_finish"))
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mRecordHdReceiver, IntentFilter("action_record_hdvideo_finish_with_to_edit"))
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mPublishReportReceiver, IntentFilter("action.publish.report.success"))
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mDeleteLiveItemReceiver, IntentFilter("action_delete_liveitem"))
        // The same initialization runs again after a login success broadcast.
        ShootCutDataModel.initShootCutEnable(mContext)
    }

    override fun onEnterScope() {
        super.onEnterScope()
        // A new session starts on every scope entry, tagged with the enter operation and template
        // type 8.
        Session.begin()
        SessionUtil.setEnterOp("pailijian")
        SessionUtil.setTemplateType(8)
        // The stat type is keyed by this presenter's hashCode and is derived from the same
        // template type 8.
        PageSpmTracker.getInstance().pushPair(hashCode(), UTHelper.getStatCompatType(8))
        mUploadPresenter.performEnterScope()
    }

    override fun onExitScope() {
        super.onExitScope()
        mUploadPresenter.performExitScope()
    }


    override fun onDestroy() {
        super.onDestroy()
        mUploadPresenter.performDestroy()
        LoginBroadcastHelper.unregisterLoginReceiver(mContext, mLoginReceiver)
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mRecordHdReceiver)
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mPublishReportReceiver)
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mDeleteLiveItemReceiver)

        mView?.destory()
    }

    /**
     * Returns the view built in the constructor, which also contains the upload panel.
     */
    override fun getView(): View {
        return mView
    }

    /**
     * Forwards a queued action plus a tab name to the page view, for example "refreshData" with
     * "hd_record_cut".
     */
    fun postPendingTask(action: String, tab: String) {
        mView?.postPendingTask(action, tab)
    }

    inner class LoginReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.getAction()
            // A null action throws, and an action that names no LoginAction constant makes valueOf
            // throw; other login actions reach neither branch and have no effect.
            val login_action: LoginAction = LoginAction.valueOf(action!!)
            if (login_action == LoginAction.NOTIFY_LOGIN_SUCCESS) {
                // The page receives type "1" on login and type "0" on logout.
                mView?.qinpaiFireEvent("accountStateChange", "{\"type\":\"1\"}")
                ShootCutDataModel.initShootCutEnable(mContext)

            } else if (login_action == LoginAction.NOTIFY_LOGOUT) {
                mView?.qinpaiFireEvent("accountStateChange", "{\"type\":\"0\"}")
                ShootCutDataModel.setShootCutEnabled(false)
            }
        }
    }

    inner class RecordHdReceiver : BroadcastReceiver(){
        override fun onReceive(context: Context, intent: Intent) {
            // A plain finish opens the main activity, then queues a tab switch and a refresh of
            // the hd_record_cut tab; the "to edit" variant only queues the refresh.
            if(intent.action == "action_record_hdvideo_finish"){
                NavigateHelper.toMainActivity(mContext)
                postPendingTask("naviTab", "hd_record_cut")
                postPendingTask("refreshData", "hd_record_cut")
            }else if(intent.action == "action_record_hdvideo_finish_with_to_edit"){
                postPendingTask("refreshData", "hd_record_cut")
            }

        }
    }

    inner class LiveItemDeleteReceiver:BroadcastReceiver(){
        override fun onReceive(context: Context, intent: Intent) {
            // Both the action and the "type" extra must match; a missing "type" extra compares as
            // not equal, so nothing is sent.
            if("action_delete_liveitem" == intent.action && TextUtils.equals(intent.getStringExtra("type"), "tb_live_smart_cut")){
                mView.qinpaiFireEvent("notifyDeleteSmartVideo", JSONObject().apply {
                    put("tab", "tb_live_smart_cut")
                    put("livesession_id", intent.getStringExtra("liveId"))
                    put("video_id", intent.getStringExtra("sourceLiveHighlightId"))
                }.toJSONString())
            }
        }
    }

    inner class PublishSuccessReceiver : BroadcastReceiver(){

        override  fun onReceive(context: Context, intent: Intent) {
            if ("action.publish.report.success" == intent.action) {
                val sourceType = intent.getStringExtra("sourceType")
                // Each known sourceType maps to a tab, for example qp_shoot to hd_record_cut,
                // tb_smart_cut to smart_cut and tb_live to live_cut. A null or unknown sourceType
                // sends nothing.
                if (sourceType != null) {
                    when (sourceType) {
                        "qp_shoot" -> {
                            mView.qinpaiFireEvent("notifyPublish", JSONObject().apply {
                                put("tab", "hd_record_cut")
                                put("livesession_id", intent.getStringExtra("liveId"))
                                put("video_id", intent.getStringExtra("sourceLiveHighlightId"))
                            }.toJSONString())
                        }

                        "tb_smart_cut" -> {
                            mView.qinpaiFireEvent("notifyPublish", JSONObject().apply {
                                put("tab", "smart_cut")
                                put("livesession_id", intent.getStringExtra("liveId"))
                                put("video_id", intent.getStringExtra("sourceLiveHighlightId"))
                            }.toJSONString())

                        }

                        "tb_live" -> {
                            mView.qinpaiFireEvent("notifyPublish", JSONObject().apply {
                                put("tab", "live_cut")
                                put("livesession_id", intent.getStringExtra("liveId"))
                                put("video_id", intent.getStringExtra("sourceLiveHighlightId"))
                            }.toJSONString())
                        }

                        "tb_live_smart_cut" -> {
                            // For this source type the page gets a delete event instead of a
                            // publish event, with the same payload as the deletion receiver above.
                            mView.qinpaiFireEvent("notifyDeleteSmartVideo", JSONObject().apply {
                                put("tab", "tb_live_smart_cut")
                                put("livesession_id", intent.getStringExtra("liveId"))
                                put("video_id", intent.getStringExtra("sourceLiveHighlightId"))
                            }.toJSONString())
                            val sourceLiveHightlightId = intent.getStringExtra("sourceLiveHighlightId")
                            // The event above is sent even when the id is null, but cached content
                            // is removed only when the id exists.
                            if (sourceLiveHightlightId != null) {
                                ShootCutDataModel.removeContent(sourceLiveHightlightId)
                            }
                        }
                    }
                }
            }
        }
    }

}
