/*
 * Routes calls from WindVane web pages to native handlers by looking up the action name in a fixed
 * table. The caller passes the action, the raw params string and the WindVane callback context,
 * and the matched handler receives all three unchanged and answers through the callback. Several
 * actions share one handler, which then has to tell them apart by the action string it is given.
 */
package com.taobao.tixel.magicwand.common.view.webview

import android.taobao.windvane.jsbridge.WVCallBackContext

import com.taobao.tixel.magicwand.common.utils.LogUtil
import com.taobao.tixel.magicwand.common.view.webview.jshandler.IJsHandler
import com.taobao.tixel.magicwand.common.view.webview.jshandler.JsDeleteShootVideo
import com.taobao.tixel.magicwand.common.view.webview.jshandler.JsDeviceGetStatusBarHeight
import com.taobao.tixel.magicwand.common.view.webview.jshandler.JsDialog
import com.taobao.tixel.magicwand.common.view.webview.jshandler.JsEditVideo
import com.taobao.tixel.magicwand.common.view.webview.jshandler.JsFeedBack
import com.taobao.tixel.magicwand.common.view.webview.jshandler.JsGetShootVideoList
import com.taobao.tixel.magicwand.common.view.webview.jshandler.JsGetUserInfo
import com.taobao.tixel.magicwand.common.view.webview.jshandler.JsLogin
import com.taobao.tixel.magicwand.common.view.webview.jshandler.JsMergeVideo
import com.taobao.tixel.magicwand.common.view.webview.jshandler.JsMessageHandler
import com.taobao.tixel.magicwand.common.view.webview.jshandler.JsNotifyHeightChange
import com.taobao.tixel.magicwand.common.view.webview.jshandler.JsPopActivity
import com.taobao.tixel.magicwand.common.view.webview.jshandler.JsPreviewMultiVideo
import com.taobao.tixel.magicwand.common.view.webview.jshandler.JsPreviewVideo
import com.taobao.tixel.magicwand.common.view.webview.jshandler.JsPublicVideo
import com.taobao.tixel.magicwand.common.view.webview.jshandler.JsPublishHandler
import com.taobao.tixel.magicwand.common.view.webview.jshandler.JsSaveAlbumShootVideo
import com.taobao.tixel.magicwand.common.view.webview.jshandler.JsSetBackgroundColor
import com.taobao.tixel.magicwand.common.view.webview.jshandler.JsShootHdVideo
import com.taobao.tixel.magicwand.common.view.webview.jshandler.JsShootLiveVideo
import com.taobao.tixel.magicwand.common.view.webview.jshandler.JsShowTopVideoList
import com.taobao.tixel.magicwand.common.view.webview.jshandler.JsSwitchAccount
import com.taobao.tixel.magicwand.common.view.webview.jshandler.JsUTCommit
import com.taobao.tixel.magicwand.common.view.webview.jshandler.JsUploadNewVideo
import com.taobao.tixel.magicwand.common.view.webview.jshandler.JsVideoEditAgainHandler
import com.taobao.tixel.magicwand.common.view.webview.jshandler.JsWebShare

object JsBridgeEventDispatcher {
    const val TAG = "JsBridgeEventDispatcher"

    /**
     * Keys must match the JS action names exactly, case included. mapOf keeps the last value for a
     * duplicate key, so adding a name that already exists silently replaces its handler. Handlers
     * are referenced as shared instances rather than created per call, so any state they hold is
     * shared across pages.
     */
    private val JS_METHODS: Map<String, IJsHandler> = mapOf(

        //public
        "uploadNewVideo" to JsUploadNewVideo,
        "setBackgroundColor" to JsSetBackgroundColor,
        "commit" to JsUTCommit,
        "showTopVideoList" to JsShowTopVideoList,
        //web-video-draft
        "close" to JsPublishHandler,
        "finish" to JsPublishHandler,
        "pop" to JsPopActivity,
        "notifyHeightChange" to JsNotifyHeightChange,
        "editVideo" to JsEditVideo,
        "publishVideo" to JsPublicVideo,
        "previewVideo" to JsPreviewVideo,
        "previewMultiVideo" to JsPreviewMultiVideo,
        "mergeVideo" to JsMergeVideo,
        //account
        "login" to JsLogin,
        "switchAccount" to JsSwitchAccount,
        "getUserInfo" to JsGetUserInfo,
        //video
        "shootVideo" to JsShootHdVideo,
        "shootLiveVideo" to JsShootLiveVideo,
        "getShootVideoList" to JsGetShootVideoList,
        "deleteShootVideo" to JsDeleteShootVideo,
        "saveAlbum" to JsSaveAlbumShootVideo,
        //dialog / share
        "showConfirmDialog" to JsDialog,
        "webShare" to JsWebShare,
        "elementSnapshootResult" to JsWebShare,
        //feedback
        "uploadDraft" to JsFeedBack,
        "uploadTLog" to JsFeedBack,
        //device
        "getStatusBarHeight" to JsDeviceGetStatusBarHeight,
        //message
        "updateMsgUnread" to JsMessageHandler,
        //再编辑
        "isDraftExist" to JsVideoEditAgainHandler,
        "editVideoAgain" to JsVideoEditAgainHandler
    )

    /**
     * 将 JS 调用分发给对应的处理器，返回是否有处理器处理了该 action
     */
    @JvmStatic
    fun handle(action: String, params: String, callback: WVCallBackContext): Boolean {
        // Logs every call, whether it matches or not, including the full params string.
        LogUtil.logd(TAG, "action = $action, params = $params")
        // An unknown action such as "foo" gives null here, skips the block and reaches return
        // false, telling the caller that no handler took it.
        JS_METHODS[action]?.let {
            it.onExecute(action, params, callback)
            // Any result of onExecute is not used, so true means only that a handler was found and
            // invoked.
            return true
        }
        return false
    }
}
