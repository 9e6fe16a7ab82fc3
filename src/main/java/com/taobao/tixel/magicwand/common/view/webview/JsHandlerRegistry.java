/*
 * Holds a fixed, process-wide table that maps each method name a web page can call through the JS
 * bridge to the BridgeAction object that carries it out. The table is built once, when the class
 * loads. Callers reach it only through the single instance's getHandlers. The code here never adds
 * or removes entries after that.
 */
package com.taobao.tixel.magicwand.common.view.webview;

import com.taobao.tixel.magicwand.common.view.webview.jshandler.JsVideoEditAgainHandler;
import com.taobao.tixel.magicwand.common.view.webview.jshandler.DeleteVideoHandler;
import com.taobao.tixel.magicwand.common.view.webview.jshandler.SetBgColorHandler;
import com.taobao.tixel.magicwand.common.view.webview.jshandler.EnterCameraHandler;
import com.taobao.tixel.magicwand.common.view.webview.jshandler.EnterShootCutHandler;
import com.taobao.tixel.magicwand.common.view.webview.jshandler.ShowTopVideoListHandler;
import com.taobao.tixel.magicwand.common.view.webview.jshandler.OpenMultiAccountHandler;
import com.taobao.tixel.magicwand.common.view.webview.jshandler.UploadNewVideoHandler;
import com.taobao.tixel.magicwand.common.view.webview.jshandler.WebShareHandler;
import com.taobao.tixel.magicwand.common.view.webview.jshandler.ConfirmDialogHandler;
import com.taobao.tixel.magicwand.common.view.webview.jshandler.VideoEditJsHandler;
import com.taobao.tixel.magicwand.common.view.webview.jshandler.JsUploadHandler;
import com.taobao.tixel.magicwand.common.view.webview.jshandler.JsLocalVideosHandler;
import com.taobao.tixel.magicwand.common.view.webview.jshandler.JsUserInfoHandler;
import com.taobao.tixel.magicwand.common.view.webview.jshandler.JsLoginHandler;
import com.taobao.tixel.magicwand.common.view.webview.jshandler.JsMergeVideoHandler;
import com.taobao.tixel.magicwand.common.view.webview.jshandler.JsUpdateMsgHandler;
import com.taobao.tixel.magicwand.common.view.webview.jshandler.JsCloseHandler;
import com.taobao.tixel.magicwand.common.view.webview.jshandler.JsPreviewMultiVideoHandler;
import com.taobao.tixel.magicwand.common.view.webview.jshandler.JsPreviewVideoHandler;
import com.taobao.tixel.magicwand.common.view.webview.jshandler.PublishVideoJsHandler;
import com.taobao.tixel.magicwand.common.view.webview.jshandler.FinishPageJsHandler;
import com.taobao.tixel.magicwand.common.view.webview.jshandler.SaveVideoJsHandler;
import com.taobao.tixel.pibusiness.jsbridge.action.BridgeAction;

import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

/**
 * Maps JS bridge method names to their handlers.
 */
public final class JsHandlerRegistry {

    /**
     * This is the only instance. It is assigned before handlerMap during static initialization,
     * which is harmless only because the constructor never reads the map.
     */
    public static final JsHandlerRegistry instance = new JsHandlerRegistry();

    /**
     * Private, so instance stays the only object of this class.
     */
    private JsHandlerRegistry() {}

    /**
     * Returns the one shared map itself on every call, not a copy, so every caller sees the same
     * entries. A get for a name absent from the table returns null.
     */
    public final Map<String, BridgeAction> getHandlers() {
        return handlerMap;
    }

    /**
     * Keys are the exact, case-sensitive method names sent from JavaScript. Several names share
     * one handler object: "close" and "finish" both reach FinishPageJsHandler, and "uploadDraft"
     * and "uploadTLog" both reach JsUploadHandler. A change to such a handler therefore affects
     * every name routed to it. Every value is a singleton INSTANCE, so one object serves all
     * pages. If a key were repeated, mapOf would keep the later pair.
     */
    private static final Map<String, BridgeAction> handlerMap = MapsKt.mapOf(
            TuplesKt.to("uploadNewVideo", UploadNewVideoHandler.INSTANCE),
            TuplesKt.to("setBackgroundColor", SetBgColorHandler.INSTANCE),
            TuplesKt.to("showTopVideoList", ShowTopVideoListHandler.INSTANCE),

            TuplesKt.to("close", FinishPageJsHandler.INSTANCE),
            TuplesKt.to("finish", FinishPageJsHandler.INSTANCE),
            TuplesKt.to("pop", JsCloseHandler.INSTANCE),
            TuplesKt.to("editVideo", VideoEditJsHandler.INSTANCE),
            TuplesKt.to("publishVideo", PublishVideoJsHandler.INSTANCE),

            TuplesKt.to("previewVideo", JsPreviewVideoHandler.INSTANCE),
            TuplesKt.to("previewMultiVideo", JsPreviewMultiVideoHandler.INSTANCE),
            TuplesKt.to("mergeVideo", JsMergeVideoHandler.INSTANCE),

            // 用户
            TuplesKt.to("login", JsLoginHandler.INSTANCE),
            TuplesKt.to("switchAccount", OpenMultiAccountHandler.INSTANCE),
            TuplesKt.to("getUserInfo", JsUserInfoHandler.INSTANCE),

            TuplesKt.to("shootVideo", EnterCameraHandler.INSTANCE),
            TuplesKt.to("shootLiveVideo", EnterShootCutHandler.INSTANCE),
            TuplesKt.to("getShootVideoList", JsLocalVideosHandler.INSTANCE),
            TuplesKt.to("deleteShootVideo", DeleteVideoHandler.INSTANCE),

            TuplesKt.to("saveAlbum", SaveVideoJsHandler.INSTANCE),
            TuplesKt.to("showConfirmDialog", ConfirmDialogHandler.INSTANCE),
            TuplesKt.to("webShare", WebShareHandler.INSTANCE),
            TuplesKt.to("elementSnapshootResult", WebShareHandler.INSTANCE),
            TuplesKt.to("uploadDraft", JsUploadHandler.INSTANCE),
            TuplesKt.to("uploadTLog", JsUploadHandler.INSTANCE),
            TuplesKt.to("updateMsgUnread", JsUpdateMsgHandler.INSTANCE),
            TuplesKt.to("isDraftExist", JsVideoEditAgainHandler.INSTANCE),
            TuplesKt.to("editVideoAgain", JsVideoEditAgainHandler.INSTANCE)
    );

}
