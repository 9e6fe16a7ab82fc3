/*
 * Builds and runs a cancelable loading dialog. init creates a transparent dialog, installs a
 * LoadingDialogView with a rounded dark background, and hooks show and dismiss listeners that
 * start and stop the icon's rotation. show() places the window at the bottom with a dimmed
 * backdrop unless a raw layout is requested. stopLoading calls showButton on the view. The view's
 * callback calls dismiss, and OnDismissAnimationListener forwards the dismissal to the optional
 * DismissAwareListener.
 */
package com.taobao.tixel.pibusiness.common.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.ImageView
import com.taobao.taopai.container.edit.util.DrawableBgUtils
import com.taobao.tixel.pibusiness.R
import com.taobao.tixel.pifoundation.util.style.UiStyles

class LoadingDialogController {
    private var mContext: Context
    private var mDialog: Dialog? = null

    internal lateinit var mDialogView: LoadingDialogView
    /**
     * Read by OnDismissAnimationListener; stays null with the one-argument constructor.
     */
    internal var dismissListener:DismissAwareListener? = null

    constructor(context: Context, stringRes: Int, dismissListener:DismissAwareListener?) {
        this.mContext = context
        this.dismissListener = dismissListener
        init(stringRes)
    }

    constructor(context: Context){
        this.mContext = context
        init(R.string.loading)
    }

    private fun init(stringRes: Int){
        mDialog = createTransparentDialog(mContext)
        // The lambda lets the view close its own dialog through dismiss().
        mDialogView = LoadingDialogView(mContext, R.drawable.ic_load_more, stringRes, { dismiss() })
        mDialogView.background = DrawableBgUtils.getRoundRect(UiStyles.dp12.toFloat(), UiStyles.colorHex242426)
        mDialog!!.setContentView(mDialogView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        // Both listeners read mDialogView when they fire, so it must be set before the first show,
        // as it is here.
        mDialog!!.setOnShowListener(OnShowAnimationListener(this))
        mDialog!!.setOnDismissListener(OnDismissAnimationListener(this))
    }


    fun stopLoading() {
        mDialogView.showButton()
    }

    /**
     * Dismissing only while showing avoids a second onDismiss callback.
     */
    fun dismiss() {
        if (mDialog != null && mDialog!!.isShowing) {
            mDialog?.dismiss()
        }
    }

    fun show() {
        show(false)
    }

    fun isShowing(): Boolean {
        return mDialog != null && mDialog!!.isShowing
    }

    fun setText(text: String?){
        mDialogView.setText(text)
    }

    /**
     * With rawLayout true, the theme's window attributes are kept and no bottom gravity or dim is
     * set.
     */
    fun show(rawLayout: Boolean) {
        if (!rawLayout) {
            applyWindowStyle(mDialog!!)
        }
        mDialog?.show()
    }

    private fun applyWindowStyle(dialog: Dialog) {
        val window = dialog.window
        if (null != window) {
            val params = window.attributes
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            params.gravity = Gravity.BOTTOM
            params.dimAmount = 0.5f
            // OR keeps the flags already present while adding the dim.
            params.flags = params.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
            window.setWindowAnimations(R.style.bottomDialogAnim)
        }
    }


    companion object {

        internal fun startRotation(v: ImageView) {
            // The pivot is in pixels from the current size, so a 48x48 icon turns about (24, 24),
            // and odd sizes round down.
            val rotate = RotateAnimation(0f, 360f, (v.width / 2).toFloat(), (v.height / 2).toFloat())
            rotate.duration = 1000
            rotate.repeatCount = Animation.INFINITE
            v.startAnimation(rotate)
        }

        internal fun stopRotation(v: ImageView) {
            // Cancels whatever animation the view holds, doing nothing when there is none.
            val rotate = v.animation
            rotate?.cancel()
        }

        private fun createTransparentDialog(context: Context): Dialog {
            val dialog: Dialog = DelegatingDialog(context, R.style.DialogTransparentTheme);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            // Back and outside taps close the dialog, which still runs the dismiss listener.
            dialog.setCancelable(true)
            dialog.setCanceledOnTouchOutside(true)
            return dialog
        }

    }
}
