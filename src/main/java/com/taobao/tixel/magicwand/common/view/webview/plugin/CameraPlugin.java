package com.taobao.tixel.magicwand.common.view.webview.plugin;

import android.taobao.windvane.jsbridge.api.WVCamera;

/**
 * The app's "WVCamera" plugin of its web pages, registered with the web container at start; the
 * pictures it takes go through the upload service registered with it.
 */
public class CameraPlugin extends WVCamera {

    /** Sets the upload service the plugin's pictures go through. */
    public static void registerPlugin(Class<?> uploadServiceClass) {
        registerUploadService(uploadServiceClass);
    }
}
