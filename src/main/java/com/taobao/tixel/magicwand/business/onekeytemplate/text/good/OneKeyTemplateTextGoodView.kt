/*
 * Card that spans the screen width and is one screen tall, holding a web view with a close icon
 * pinned to its top-right corner; the presenter feeds it a page through loadUrl.
 */
package com.taobao.tixel.magicwand.business.onekeytemplate.text.good

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.cardview.widget.CardView
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.magicwand.common.view.ViewFactory
import com.taobao.tixel.pibusiness.common.webview.QinpaiWebView

class OneKeyTemplateTextGoodView(context: Context, val mCallback: () -> Unit) : CardView(context) {
    private val webView = QinpaiWebView(context)
    init {
        // Height is the fixed screen height rather than match or wrap, so the card's size does not
        // follow its container.
        layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ThemeConstants.screenHeight)
        addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        radius = ThemeConstants.dimen25Dp.toFloat()
        val closeImage = ViewFactory.createImageView(context, R.drawable.ic_close_black)
        // The click listener receives this view, which also exposes mCallback.
        closeImage.setOnClickListener(OneKeyTemplateTextGoodViewClickListener(this))
        val params = FrameLayout.LayoutParams(
            ThemeConstants.dimen28Dp, ThemeConstants.dimen28Dp
        )
        params.run {
            // Right gravity with these margins places the icon dimen10Dp below the top and
            // dimen16Dp in from the right edge.
            gravity = Gravity.RIGHT
            topMargin = ThemeConstants.dimen10Dp
            rightMargin = ThemeConstants.dimen16Dp
        }
        addView(closeImage, params)
    }


    /**
     * Passes the URL straight to the web view.
     */
    fun loadUrl(url: String) {
        webView.loadUrl(url)
    }
}
