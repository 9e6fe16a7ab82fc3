/*
 * Card view that hosts a full-size web view with a close icon pinned to its top-right corner; the
 * owning presenter calls loadUrl after creation.
 */
package com.taobao.tixel.pibusiness.onekeytemplate.text.good

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import androidx.cardview.widget.CardView
import com.taobao.tixel.pibusiness.AppResources
import com.taobao.tixel.pibusiness.common.webview.QinpaiWebView
import com.taobao.tixel.pifoundation.util.style.UiStyles
import com.taobao.tixel.piuikit.common.UiViewFactory

class OneKeyTemplateTextGoodView(context: Context, val mCallback: (() -> Unit)) : CardView(context) {

    private val webView = QinpaiWebView(context)

    init {
        initView()
    }

    private fun initView() {
        // The height is fixed to the screen height instead of matching the parent.
        layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, UiStyles.screenHeight)

        addView(webView, MATCH_PARENT, MATCH_PARENT)

        radius = UiStyles.dimen25dp.toFloat()

        // The icon is added after the web view so it is drawn above the page.
        addIcon()
    }

    private fun addIcon() {
        val closeIcon =
            UiViewFactory.createImageView(context, AppResources.DrawableRes2.ic_close_black)
        closeIcon.setOnClickListener(OneKeyTemplateTextGoodClickListener(this))
        val iconParams = FrameLayout.LayoutParams(UiStyles.dimen28dp, UiStyles.dimen28dp).apply {
            gravity = Gravity.RIGHT
            topMargin = UiStyles.dimen10dp
            rightMargin = UiStyles.dimen16dp
        }
        addView(closeIcon, iconParams)
    }

    /**
     * Delegates to the web view; the container calls it from onCreate, after the view has been
     * built.
     */
    fun loadUrl(url: String) {
        webView.let {
            it.loadUrl(url)
        }
    }
}
