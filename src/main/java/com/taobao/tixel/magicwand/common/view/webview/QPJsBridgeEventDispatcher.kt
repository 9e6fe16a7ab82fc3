/*
 * Routes WindVane JS bridge calls to native handlers by action name. handle logs each call and
 * looks the action up in a fixed table, built once when the object is first initialised. It then
 * passes the action, the raw params string and the WVCallBackContext to that handler's onExecute.
 * Several actions share one handler, which is why the action itself is passed along. An unknown
 * action yields false and leaves the callback untouched.
 */
package com.taobao.tixel.magicwand.common.view.webview

import android.taobao.windvane.jsbridge.WVCallBackContext
import com.taobao.tixel.magicwand.common.utils.LogUtil
import com.taobao.tixel.magicwand.common.view.webview.jshandler.JsDeleteShootVideo
import com.taobao.tixel.magicwand.common.view.webview.jshandler.JsDialog
import com.taobao.tixel.magicwand.common.view.webview.jshandler.JsEditVideo
import com.taobao.tixel.magicwand.common.view.webview.jshandler.JsFeedBack
import com.taobao.tixel.magicwand.common.view.webview.jshandler.JsGetShootVideoList
import com.taobao.tixel.magicwand.common.view.webview.jshandler.JsGetUserInfo
import com.taobao.tixel.magicwand.common.view.webview.jshandler.JsLogin
import com.taobao.tixel.magicwand.common.view.webview.jshandler.JsMergeVideo
import com.taobao.tixel.magicwand.common.view.webview.jshandler.JsMessageHandler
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
import com.taobao.tixel.magicwand.common.view.webview.jshandler.JsUploadNewVideo
import com.taobao.tixel.magicwand.common.view.webview.jshandler.JsVideoEditAgainHandler
import com.taobao.tixel.magicwand.common.view.webview.jshandler.JsWebShare
import com.taobao.tixel.magicwand.common.view.webview.jshandler.IJsHandler

/**
 * The table is a read-only mapOf; if two constants ever held the same string, the later pair would
 * silently replace the earlier one, so new action names must be distinct.
 */
object QPJsBridgeEventDispatcher {
    const val TAG = "JsBridgeEventDispatcher"

    /**
     * action -> JsHandler map
     */
    private val JS_METHODS = mapOf(
            JsBridgeConstants.ACTION_H2N_UPLOAD_NEWVIDEO to JsUploadNewVideo,
            JsBridgeConstants.ACTION_H2N_SETBACKGROUNDCOLOR to JsSetBackgroundColor,
            JsBridgeConstants.ACTION_H2N_SHOWTOPVIDEOLIST to JsShowTopVideoList,
            JsBridgeConstants.ACTION_H2N_PUBLISH_CLOSE to JsPublishHandler,
            JsBridgeConstants.ACTION_H2N_PUBLISH_FINISH to JsPublishHandler,
            JsBridgeConstants.ACTION_TAO_POP to JsPopActivity,
            JsBridgeConstants.ACTION_EDIT_VIDEO to JsEditVideo,
            JsBridgeConstants.ACTION_PUBLIC_VIDEO to JsPublicVideo,
            JsBridgeConstants.ACTION_PREVIEW_VIDEO to JsPreviewVideo,
            JsBridgeConstants.ACTION_PREVIEW_MULTI_VIDEO to JsPreviewMultiVideo,
            JsBridgeConstants.ACTION_MERGE_VIDEO to JsMergeVideo,
            JsBridgeConstants.ACTION_LOGIN to JsLogin,
            JsBridgeConstants.ACTION_SWITCH_ACCOUNT to JsSwitchAccount,
            JsBridgeConstants.ACTION_GET_USER_INFO to JsGetUserInfo,
            JsBridgeConstants.ACTION_SHOOT_HD_VIDEO to JsShootHdVideo,
            JsBridgeConstants.ACTION_SHOOT_LIVE_VIDEO to JsShootLiveVideo,
            JsBridgeConstants.ACTION_GET_SHOOT_VIDEO to JsGetShootVideoList,
            JsBridgeConstants.ACTION_DELETE_SHOOT_VIDEO to JsDeleteShootVideo,
            JsBridgeConstants.ACTION_SAVE_ALBUM_SHOOT_VIDEO to JsSaveAlbumShootVideo,
            JsBridgeConstants.ACTION_SHOW_CONFIRM_DIALOG to JsDialog,
            JsBridgeConstants.ACTION_WEB_SHARE to JsWebShare,
            JsBridgeConstants.ACTION_WEB_SNAPSHOT_RESULT to JsWebShare,
            JsBridgeConstants.ACTION_FEEDBACK_UPLOAD_DRAFT to JsFeedBack,
            JsBridgeConstants.ACTION_FEEDBACK_UPLOAD_TLOG to JsFeedBack,
            JsBridgeConstants.ACTION_UPDATE_MESSAGE_COUNT to JsMessageHandler,
            JsBridgeConstants.ACTION_VIDEO_DRAFT_CHECK to JsVideoEditAgainHandler,
            JsBridgeConstants.ACTION_VIDEO_EDIT_AGAIN to JsVideoEditAgainHandler
    )

    /**
     * Returns the same table instance that handle uses, typed as a read-only Map, so callers can
     * see the registered actions.
     */
    fun getJS_METHODS(): Map<String, IJsHandler> {
        return JS_METHODS
    }

    /**
     * JvmStatic lets Java code call QPJsBridgeEventDispatcher.handle directly without going
     * through INSTANCE.
     */
    @JvmStatic
    fun handle(action: String, params: String, callback: WVCallBackContext): Boolean {
        // The full params string is logged on every call, and LogUtil writes it at error level
        // through TLog.
        LogUtil.logd(TAG, "action = $action, params = $params")
        // Matching is exact and case-sensitive: "pop" reaches JsPopActivity, while "Pop" finds
        // nothing and falls through.
        JS_METHODS[action]?.let {
            it.onExecute(action, params, callback)
            // This is a non-local return from the inline let, so a handled action exits here
            // without reaching the false below.
            return true
        }
        // false reports that no handler exists for the action; no callback method is called on
        // this path.
        return false
    }
}
