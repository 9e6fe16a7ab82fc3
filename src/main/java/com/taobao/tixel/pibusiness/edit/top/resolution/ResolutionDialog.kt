/*
 * A cancelable dialog with no title bar that hosts a ResolutionView and passes file size, frame
 * rate, resolution and tip settings straight through to it. Each time it is shown, its window
 * spans the full width at the top of the screen with the top-dialog animation.
 */
package com.taobao.tixel.pibusiness.edit.top.resolution

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import com.taobao.tixel.pibusiness.R
import com.taobao.tixel.pifoundation.dialog.ListenerDialog

class ResolutionDialog(context: Context, listener: ResolutionView.ResolutionCallback) :
    ListenerDialog(context, R.style.DialogTransparentTheme) {

    private val resolutionView: ResolutionView

    init {
        // initConfig must run before setContentView, because Android rejects requestWindowFeature
        // once content has been set.
        initConfig()
        resolutionView = ResolutionView(context, listener)
        setContentView(resolutionView)
    }

    private fun initConfig() {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
    }

    fun setFileSize(text: String) {
        resolutionView.setFileSize(text)
    }

    fun setFrameRate(style: Int) {
        resolutionView.setFrameRate(style)
    }

    fun setResolution(style: Int) {
        resolutionView.setResolution(style)
    }

    fun setResolutionTip(style: Int) {
        resolutionView.setResolutionTip(style)
    }

    override fun show() {
        super.show()
        // Window attributes are set after super.show(), so they override the theme's layout for
        // this showing.
        val window = window!!
        val params = window.attributes
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        params.gravity = Gravity.TOP
        window.attributes = params
        window.setWindowAnimations(R.style.topDialogAnim)
    }
}
