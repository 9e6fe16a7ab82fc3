/*
 * Sends the shoot-cut network requests and holds the shoot-cut enable flag. Each request method
 * builds a parameter object or JSONObject and targets an mtop API through RequestBuilder. It turns
 * the request into a Single, maps the Response to its data with one of the mapper objects, and
 * subscribes a success consumer and an error consumer. Where a caller callback is given, both
 * consumers receive it. Only fetchMoreVideos returns its Disposable; the other methods drop the
 * subscription, which is why they suppress CheckResult. The enable flag starts false and changes
 * only through setShootCutEnabled, which the enable consumers call.
 */
package com.taobao.tixel.magicwand.business.shootcut

import android.annotation.SuppressLint
import android.content.Context
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.taobao.tixel.magicwand.business.main.shootcut.combine.request.ShootCutMoreVideoParams
import com.taobao.tixel.magicwand.business.main.shootcut.combine.request.ShootCutMoreVideoResponse
import com.taobao.tixel.magicwand.business.main.shootcut.combine.request.ShootCutMoreVideoResponseData
import com.taobao.tixel.magicwand.common.user.LoginManager
import com.taobao.tixel.magicwand.common.network.request.DefaultResponse
import com.taobao.tixel.magicwand.common.network.request.RequestBuilder
import com.taobao.tixel.magicwand.common.view.webview.jshandler.GoodVideoPreviewInfo
import io.reactivex.disposables.Disposable

object ShootCutDataModel {

    /**
     * Stays false until ShootCutEnableConsumer sets it; ShootCutEnableErrorConsumer sets it back
     * to false when the request fails.
     */
    private var shootCutEnabled: Boolean = false
    private var lastLiveId: Long = 0

    @JvmStatic
    @SuppressLint("CheckResult")
    fun reportHighlight(
        liveId: Long,
        number: Int,
        fileId: String,
        fileUrl: String,
        duration: Long,
        finishedUpload: Int,
        callback: (LiveHighlight?) -> Unit
    ) {
        val highlight = LiveHighlight()
        highlight.liveId = liveId
        highlight.fileId = fileId
        // Divides the duration by one million, so 2,500,000 becomes 2.5.
        highlight.duration = duration.toDouble() / 1E6
        highlight.videoType = 1
        highlight.fragmentUrl = fileUrl

        val param = LiveShootReportParam()
        // The highlight is sent as a JSON string inside reportDTO, not as separate parameter
        // fields.
        param.reportDTO = JSON.toJSONString(highlight)
        param.number = number
        param.shootType = 0
        param.finishedUpload = finishedUpload
        // Both consumers receive the same callback: on success it gets the LiveHighlight, and on
        // failure it gets null.
        RequestBuilder(param, LiveShootReportResponse::class.java)
            .setTarget("mtop.alibaba.tspeditor.app.live.shoot.report", "1.0")
            .toSingle()
            .map(LiveHighlightMapper)
            .subscribe(LiveHighlightSuccessConsumer(callback), LiveHighlightErrorConsumer(callback))
    }

    @JvmStatic
    @SuppressLint("CheckResult")
    fun initShootCutEnable(context: Context) {
        // Defers work until the user is logged in; ShootCutDataLoginCallback decides what then
        // runs.
        LoginManager.getInstance().runAfterLogin(context, ShootCutDataLoginCallback())
    }

    @JvmStatic
    @SuppressLint("CheckResult")
    fun requestLiveBegin(callback: (LiveBeginResponseData?) -> Unit) {
        RequestBuilder(LiveBeginRequestParam(), LiveBeginResponse::class.java)
            .setTarget("mtop.alibaba.tspeditor.app.live.shoot.begin", "1.0")
            .toSingle()
            .map(LiveBeginMapper)
            .subscribe(LiveBeginSuccessConsumer(callback), LiveBeginErrorConsumer(callback))
    }

    fun fetchMoreVideos(
        params: ShootCutMoreVideoParams,
        callback: (ShootCutMoreVideoResponseData?) -> Unit
    ): Disposable {
        // Unlike the other requests, this one returns the subscription, so the caller can dispose
        // it and stop the callback from firing.
        return RequestBuilder(params, ShootCutMoreVideoResponse::class.java)
            .setTarget("mtop.alibaba.tspeditor.app.live.shoot.list.morevideo.get", "1.0")
            .toSingle()
            .map(MoreVideoMapper)
            .subscribe(MoreVideoResponseConsumer<Any>(callback), NullErrorCallbackConsumer<Any>(callback))
    }

    @SuppressLint("CheckResult")
    fun fetchSmartCutDetail(goodVideoInfo: GoodVideoPreviewInfo, callback: (success: Boolean) -> Unit) {
        // The order of checks matters. A tb_live or qp_shoot source succeeds at once, whatever
        // smartCut holds. Any other source with a smartCut also succeeds. A tb_smart_cut source
        // without one fails. Only the remaining cases reach the network.
        if (goodVideoInfo.sourceType == "tb_live" || goodVideoInfo.sourceType == "qp_shoot") {
            callback.invoke(true)
            return
        }

        if (goodVideoInfo.smartCut != null) {
            callback.invoke(true)
            return
        }

        // For example, sourceType tb_smart_cut with a null smartCut reaches this check and gets
        // false without any request.
        if (goodVideoInfo.sourceType == "tb_smart_cut") {
            callback.invoke(false)
            return
        }

        val json = JSONObject()
        json.put("liveId", goodVideoInfo.liveId)
        json.put("itemId", goodVideoInfo.goodsId)
        json.put("itemTime", goodVideoInfo.itemTime)

        // ZhjDetailConsumer writes fragmentUrl and smartCut into goodVideoInfo. Once smartCut is
        // filled, a later call with the same object returns true at the smartCut check without a
        // request.
        RequestBuilder(json, DefaultResponse::class.java)
            .setTarget("mtop.alibaba.tspeditor.app.live.highlight.zhjDetail", "1.0")
            .toSingle()
            .map(ZhjDetailMapper)
            .subscribe(ZhjDetailConsumer(goodVideoInfo, callback), BooleanFailureConsumer<Any>(callback))

    }

    @SuppressLint("CheckResult")
    fun publishContent(id: String, callback: (success: Boolean, contentId: String?) -> Unit) {
        val json = JSONObject()
        json.put("id", id)
        json.put("ugcScene", "qinpai")

        // PublishResultConsumer reads success and contentId from the data string; request errors
        // go to PairFailureConsumer with the same callback.
        RequestBuilder(json, DefaultResponse::class.java)
            .setTarget("mtop.alibaba.tspeditor.app.live.content.directPublish", "1.0")
            .toSingle()
            .map(PublishResultMapper)
            .subscribe(PublishResultConsumer(callback), PairFailureConsumer<Any>(callback))
    }

    fun isShootCutEnabled(): Boolean {
        return shootCutEnabled
    }

    fun setLastLiveId(liveId: Long) {
        lastLiveId = liveId
    }

    fun setShootCutEnabled(enabled: Boolean) {
        this.shootCutEnabled = enabled
    }

    @SuppressLint("CheckResult")
    fun removeContent(id: String) {
        val json = JSONObject()
        json.put("type", "1")
        json.put("key", id)

        // The caller gets no result: the outcome goes only to RemoveResultConsumer, and errors go
        // to IgnoreErrorConsumer.
        RequestBuilder(json, DefaultResponse::class.java)
            .setTarget("mtop.alibaba.tspeditor.app.live.content.remove", "1.0")
            .toSingle()
            .map(RemoveResultMapper)
            .subscribe(RemoveResultConsumer, IgnoreErrorConsumer.INSTANCE)
    }
}
