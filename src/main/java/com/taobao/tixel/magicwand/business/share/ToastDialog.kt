/*
 * Shows a toast-like dialog with an icon above a centred message and closes it automatically after
 * one second. showMessage resolves the text resource and passes it to showDialog, which builds the
 * view with createContentView. Each instance tracks only its most recent dialog in mDialog, and
 * one shared Runnable performs the timed dismissal. Showing a new message closes the previous
 * dialog and restarts the timer, so back-to-back calls leave a single dialog on screen.
 */
package com.taobao.tixel.magicwand.business.share

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.magicwand.common.utils.ResourceUtils
import com.taobao.tixel.magicwand.common.view.ViewFactory
import com.taobao.tixel.util.drawable.DrawableUtils
import com.taobao.tixel.util.thread.ThreadUtils
import java.util.concurrent.TimeUnit

class ToastDialog {
    /**
     * Only the latest dialog is kept; earlier ones are dismissed when a newer one replaces them.
     */
    private var mDialog: Dialog? = null

    /**
     * A single Runnable instance is needed so removeCallbacks can find and cancel the pending
     * dismissal.
     */
    private val mDismissRunnable: Runnable = Runnable { dismissInternal() }

    private fun dismissInternal() {
        // Cancelling first means a manual dismissal leaves no stale timer to fire later.
        ThreadUtils.removeCallbacks(mDismissRunnable)
        val dialog = mDialog
        if (dialog != null && dialog.isShowing) {
            dialog.dismiss()
        }
    }

    private fun showDialog(
        context: Context,
        message: String,
        resIconId: Int
    ) {
        val dialog = Dialog(context, R.style.DialogCommonTheme)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        val contentView = createContentView(context, message, resIconId)
        dialog.setContentView(contentView)
        dialog.show()

        // mDialog still refers to the previous dialog here, so this closes the old one and not the
        // dialog just shown.
        dismissInternal()
        mDialog = dialog

        // dismiss automatically after one second
        ThreadUtils.removeCallbacks(mDismissRunnable)
        ThreadUtils.postDelayed(
            2,
            mDismissRunnable,
            TimeUnit.SECONDS.toMillis(1)
        )
    }

    private fun createContentView(
        context: Context,
        message: String,
        iconResId: Int
    ): View {
        val linearLayout = LinearLayout(context)
        linearLayout.orientation = LinearLayout.VERTICAL
        // The same padding on all four sides frames the icon and text in the rounded translucent
        // background.
        linearLayout.setPadding(
            ThemeConstants.dimen40Dp,
            ThemeConstants.dimen40Dp,
            ThemeConstants.dimen40Dp,
            ThemeConstants.dimen40Dp
        )
        linearLayout.background =
            DrawableUtils.createSolidRoundRect(ThemeConstants.colorB3000000, ThemeConstants.dimen10Dp)

        val imageView = ImageView(context)
        imageView.setImageResource(iconResId)

        val textView = ViewFactory.createTextView(context, Color.WHITE, 16)
        textView.text = message
        textView.gravity = Gravity.CENTER
        // The 1.2 multiplier spreads out the lines of a wrapped message.
        textView.setLineSpacing(0f, 1.2f)

        val imageParams = LinearLayout.LayoutParams(ThemeConstants.dp24, ThemeConstants.dp24)
        imageParams.gravity = Gravity.CENTER
        linearLayout.addView(imageView, imageParams)

        val textParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        textParams.gravity = Gravity.CENTER
        textParams.topMargin = ThemeConstants.dimen16Dp
        linearLayout.addView(textView, textParams)
        return linearLayout
    }

    fun showMessage(
        context: Context,
        resTitleId: Int,
        iconResId: Int
    ) {
        // The id is resolved through ResourceUtils rather than through the passed context.
        val message = ResourceUtils.getString(resTitleId)
        showDialog(context, message, iconResId)
    }
}
