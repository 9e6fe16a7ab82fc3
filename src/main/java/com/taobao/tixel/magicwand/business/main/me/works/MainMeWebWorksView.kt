/*
 * Builds a screen that holds a not-logged-in placeholder and a vertical container, where a
 * dismissable notification tip sits above a WebView. The init block runs initView, which creates
 * every lateinit view before refreshLoginState picks which of the two is shown, and
 * onLoginStateChanged repeats that check later. The WebView turns page confirm() calls into a
 * native hint dialog and sends video-detail and yuque links to a separate web activity. The tip's
 * buttons use the two listener classes, and the close listener calls back into
 * hideNotificationTips.
 */
package com.taobao.tixel.magicwand.business.main.me.works

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.taobao.windvane.extra.uc.WVUCWebChromeClient
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.taobao.login4android.Login
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.common.constant.DimenConst
import com.taobao.tixel.magicwand.common.dialog.hint.HintDialogConfigFactory
import com.taobao.tixel.magicwand.common.dialog.hint.HintDialogManager
import com.taobao.tixel.magicwand.common.navigate.NavigateHelper
import com.taobao.tixel.magicwand.common.utils.ResUtils
import com.taobao.tixel.magicwand.common.view.ViewFactory
import com.taobao.tixel.magicwand.common.view.webview.QinpaiWebView
import com.taobao.tixel.magicwand.common.view.widget.UnloginView
import com.taobao.tixel.util.drawable.DrawableUtils
import com.uc.webview.export.JsResult
import com.uc.webview.export.WebResourceRequest
import com.uc.webview.export.WebView

@SuppressLint("ViewConstructor")
class MainMeWebWorksView(context: Context) : FrameLayout(context) {

    private lateinit var mUnLoginView: View
    private lateinit var mPublishedContainer: View
    /**
     * Holds the tip's FrameLayout, so the show and hide methods toggle the whole row.
     */
    private lateinit var mNotificationTipsView: View
    private lateinit var mWebView: QinpaiWebView

    /**
     * Read-only access so callers can load pages into the WebView that initView creates.
     */
    val webView: QinpaiWebView
        get() = mWebView

    init {
        initView()
    }

    private fun createWebView(): QinpaiWebView {
        val webView = QinpaiWebView(context)
        webView.setBackgroundColor(Color.BLACK)
        // This is called on the WebView class, not on this instance, so it is not tied to this
        // WebView alone.
        WebView.setWebContentsDebuggingEnabled(false)
        webView.webChromeClient = object : WVUCWebChromeClient(context) {
            // Returning true tells the WebView the confirm() is handled here, and the page waits
            // until one of the dialog's listeners calls result.confirm() or result.cancel().
            override fun onJsConfirm(view: WebView, url: String, message: String, result: JsResult): Boolean {
                val dialog = HintDialogManager.createHintDialog(context)

                HintDialogManager.updateHintDialogWithConfig(dialog,
                        HintDialogConfigFactory.createOnlyDescConfig(dialog,
                                context.getString(R.string.confirm_delete_hint),
                                View.OnClickListener { result.confirm() },
                                View.OnClickListener { result.cancel() }))

                dialog.show()
                return true
            }
        }
        webView.webViewClient = object : QinpaiWebView.QinpaiWVUCWebViewClient(context, webView) {
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                val url = request.url.toString()
                // Video detail pages and yuque documents open in a separate web page
                if (!TextUtils.isEmpty(url) && (url.contains("/index.htm#/content/video-item-detail")
                                || url.contains("www.yuque.com")) && url.startsWith("http")) {
                    NavigateHelper.toWebViewActivity(context, url)
                    return true
                }
                // Every other URL, including a non-http link to a matching page, goes to the base
                // client's handling.
                return super.shouldOverrideUrlLoading(view, request)
            }
        }
        return webView
    }

    fun onLoginStateChanged() {
        refreshLoginState()
    }

    /**
     * Exactly one of the two views is visible at any time, so logging out also hides the tip and
     * the WebView with the container.
     */
    private fun refreshLoginState() {
        if (!Login.checkSessionValid()) {
            mUnLoginView.visibility = View.VISIBLE
            mPublishedContainer.visibility = View.GONE
        } else {
            mUnLoginView.visibility = View.GONE
            mPublishedContainer.visibility = View.VISIBLE
        }
    }

    private fun initNotificationGuideTips(parent: LinearLayout) {
        val notificationTipsContainer = FrameLayout(context)
        // The field is set before the children are built, so it already refers to this container
        // when it is added to the parent at the end.
        mNotificationTipsView = notificationTipsContainer

        val descriTv = ViewFactory.createTextView(context, 0xFFFFFFFF.toInt(), 12)
        descriTv.text = ResUtils.getString(R.string.notification_tips_desc)
        val textParam = FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        textParam.gravity = Gravity.CENTER_VERTICAL
        textParam.leftMargin = DimenConst.dp12
        notificationTipsContainer.addView(descriTv, textParam)

        val settingsTv = ViewFactory.createTextView(context, 0xFFFFFFFF.toInt(), 11)
        settingsTv.text = ResUtils.getString(R.string.notification_tips_open)
        settingsTv.gravity = Gravity.CENTER
        settingsTv.background = DrawableUtils.createRoundedBackground(DimenConst.tipsOpenButtonColor,
                DimenConst.tipsCornerRadius)
        // Both this button and the close icon use RIGHT gravity, so this right margin is the only
        // thing that keeps the button from covering the icon, which sits dp12 from the edge.
        val openParam = FrameLayout.LayoutParams(DimenConst.tipsOpenButtonWidth, DimenConst.dp24)
        openParam.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
        openParam.rightMargin = DimenConst.tipsOpenButtonRightMargin
        notificationTipsContainer.addView(settingsTv, openParam)
        settingsTv.setOnClickListener(NotificationGuideOpenClickListener)

        val closeImage = ImageView(context)
        closeImage.setImageResource(R.drawable.icon_close_gray)
        val closeParam = FrameLayout.LayoutParams(DimenConst.tipsCloseIconSize, DimenConst.tipsCloseIconSize)
        closeParam.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
        closeParam.rightMargin = DimenConst.dp12
        notificationTipsContainer.addView(closeImage, closeParam)
        closeImage.setOnClickListener(NotificationGuideCloseClickListener(this))

        // A fixed height with dp12 on both sides, because leftMargin copies rightMargin on the
        // next lines.
        val layoutParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DimenConst.tipsHeight)
        layoutParams.rightMargin = DimenConst.dp12
        layoutParams.leftMargin = layoutParams.rightMargin
        mNotificationTipsView.setBackgroundDrawable(DrawableUtils.createRoundedBackground(
                DimenConst.tipsBackgroundColor, DimenConst.tipsCornerRadius))
        parent.addView(mNotificationTipsView, layoutParams)
    }

    /**
     * The order matters: the placeholder is added first and the published container on top of it,
     * and the tip goes into the LinearLayout before the WebView so it sits above the page.
     */
    private fun initView() {
        mUnLoginView = UnloginView(context, R.string.login_for_published)
        addView(mUnLoginView)

        val linearLayout = LinearLayout(context)
        linearLayout.orientation = LinearLayout.VERTICAL
        mPublishedContainer = linearLayout

        initNotificationGuideTips(linearLayout)

        mWebView = createWebView()
        // MATCH_PARENT height after the tip lets the WebView fill whatever vertical space the tip
        // leaves.
        linearLayout.addView(mWebView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        addView(mPublishedContainer, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        // This has to run last because it reads both lateinit views and would throw if either were
        // still unset.
        refreshLoginState()
    }

    /**
     * The tip starts visible by default, and these toggles only matter while the published
     * container is showing.
     */
    fun showNotificationTips() {
        mNotificationTipsView.visibility = View.VISIBLE
    }

    fun hideNotificationTips() {
        mNotificationTipsView.visibility = View.GONE
    }
}
