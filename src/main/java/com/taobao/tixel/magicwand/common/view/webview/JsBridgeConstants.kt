/*
 * Action names used over the JS bridge; each value must match the exact string the page sends or
 * expects, and QPJsBridgeEventDispatcher uses most of them as keys in its handler table.
 */
package com.taobao.tixel.magicwand.common.view.webview

object JsBridgeConstants {

    const val LOG_MODULE = "js_bridge"
    //--------------------------------------
    // Action
    //--------------------------------------
    const val ACTION_H2N_UPLOAD_NEWVIDEO = "uploadNewVideo"//上传新的视频
    const val ACTION_H2N_SETBACKGROUNDCOLOR = "setBackgroundColor"//设置外层背景色
    /**
     * notifyHeightChange, commit and getStatusBarHeight have no entry in the dispatcher table, so
     * handle() returns false for them.
     */
    const val ACTION_H2N_NOTIFY_HEIGHTCHANGE = "notifyHeightChange"
    /**
     * close and finish both map to JsPublishHandler, which receives the action string so it can
     * tell them apart.
     */
    const val ACTION_H2N_PUBLISH_CLOSE = "close"//发布
    const val ACTION_H2N_PUBLISH_FINISH = "finish"//退回发布
    const val ACTION_TAO_POP = "pop"
    const val ACTION_H2N_SHOWTOPVIDEOLIST = "showTopVideoList"
    const val ACTION_H2N_UT_COMMIT = "commit"
    const val ACTION_EDIT_VIDEO = "editVideo"//编辑视频
    const val ACTION_PUBLIC_VIDEO = "publishVideo"//发布视频
    const val ACTION_PREVIEW_VIDEO = "previewVideo"//预览会场视频
    const val ACTION_PREVIEW_MULTI_VIDEO ="previewMultiVideo" //预览多个视频

    const val ACTION_MERGE_VIDEO ="mergeVideo" //合并视频


    const val ACTION_LOGIN = "login"//登陆
    const val ACTION_SWITCH_ACCOUNT = "switchAccount"//切换账号
    const val ACTION_GET_USER_INFO = "getUserInfo"//获取用户信息
    const val ACTION_DEVICE_GET_STATUSBAR_HEIGHT = "getStatusBarHeight"


    const val ACTION_UPDATE_MESSAGE_COUNT = "updateMsgUnread"
    const val ACTION_VIDEO_DRAFT_CHECK = "isDraftExist"
    const val ACTION_VIDEO_EDIT_AGAIN = "editVideoAgain"
    /**
     * native2h5
     */
    const val ACTION_N2H_NOTIFYSTICK = "notifyStick"
    /**
     * These native-to-page actions have no dispatcher entry, so an incoming call with one of these
     * names is not handled.
     */
    const val ACTION_N2H_REFRESH_DATA = "refreshData"
    const val ACTION_N2H_SCROLLTOTOP = "scrollToTop"
    const val ACTION_N2H_NAVITAB = "naviTab"

    const val ACTION_SHOW_CONFIRM_DIALOG = "showConfirmDialog" //弹出提示框

    //加拍
    const val ACTION_SHOOT_HD_VIDEO = "shootVideo"//HD加拍视频
    const val ACTION_SHOOT_LIVE_VIDEO = "shootLiveVideo"//LiveShot加拍视频

    const val ACTION_GET_SHOOT_VIDEO = "getShootVideoList"//获取加拍视频列表
    const val ACTION_DELETE_SHOOT_VIDEO = "deleteShootVideo"//删除加拍视频
    const val ACTION_SAVE_ALBUM_SHOOT_VIDEO="saveAlbum"//保存加拍视频到相册

    /**
     * webShare and elementSnapshootResult share JsWebShare, and uploadTLog and uploadDraft share
     * JsFeedBack; each of these handlers is passed the action to branch on.
     */
    const val ACTION_WEB_SHARE = "webShare" //share
    const val ACTION_WEB_SNAPSHOT_RESULT = "elementSnapshootResult" //share 截屏

    const val ACTION_FEEDBACK_UPLOAD_TLOG = "uploadTLog" //上传TLog
    const val ACTION_FEEDBACK_UPLOAD_DRAFT = "uploadDraft" //上传草稿
}
