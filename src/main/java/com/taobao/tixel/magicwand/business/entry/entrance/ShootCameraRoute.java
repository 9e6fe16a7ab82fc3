/*
 * Entry route that enters the camera through EnterCameraHandler; a null context skips the camera
 * but still reports success.
 */
package com.taobao.tixel.magicwand.business.entry.entrance;

import android.content.Context;

import com.taobao.tixel.magicwand.common.view.webview.jshandler.EnterCameraHandler;

import java.util.Map;

public final class ShootCameraRoute extends EntranceRoute {

    @Override
    protected boolean route(Context context, Map<String, String> params) {
        if (context != null) {
            EnterCameraHandler.INSTANCE.enterCamera(context);
        }
        return true;
    }
}
