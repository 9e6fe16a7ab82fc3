/*
 * enterFullscreen puts the page's view, stretched to fill, into a black FrameLayout added to
 * rootView and keeps that layout and the callback; exitFullscreen removes them and then calls the
 * callback.
 */
package com.taobao.tixel.pibusiness.webview

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.uc.webview.export.WebChromeClient

/**
 * Shows a page's full-screen element (e.g. a playing video) over the whole window, and takes it
 * away again when the page leaves full screen.
 */
class FullscreenHelper(private val activity: Activity, private val rootView: ViewGroup) {
    private var holder: FrameLayout? = null
    private var callback: WebChromeClient.CustomViewCallback? = null

    fun enterFullscreen(view: View, customViewCallback: WebChromeClient.CustomViewCallback?) {
        // While one view is shown, a new request is refused by calling its own callback, and the
        // first view stays on screen.
        if (holder != null) {
            customViewCallback?.onCustomViewHidden()
            return
        }
        val layout = FrameLayout(activity)
        layout.setBackgroundColor(Color.BLACK)
        layout.addView(view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        rootView.addView(layout, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        holder = layout
        callback = customViewCallback
    }

    fun exitFullscreen() {
        // A repeated exit finds no holder, so it calls no callback.
        val layout = holder ?: return
        layout.removeAllViews()
        rootView.removeView(layout)
        holder = null
        callback?.onCustomViewHidden()
        callback = null
    }
}
