/*
 * Shows a short-lived, toast-like dialog with an icon above a line of text and closes it
 * automatically. The public showDialog resolves a string resource and delegates to the private
 * overload. That overload dismisses any current dialog, builds the view from createHintView, shows
 * it and schedules mDismissRunnable. Both showDialog and hideDialog cancel that pending runnable
 * first, so only the latest dialog's timer can fire.
 */
package com.taobao.tixel.magicwand.business.share

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.common.constdef.UIConst
import com.taobao.tixel.pifoundation.util.ResourceUtil
import com.taobao.tixel.magicwand.common.view.ViewFactory
import com.taobao.tixel.util.thread.ThreadManager
import com.taobao.tixel.util.ui.DrawableBgUtil
import java.util.concurrent.TimeUnit

class ToastHIntDialogHelper {
    private var mDialog: Dialog? = null
    /**
     * Kept as one instance so removeRunnable can cancel the exact callback that postDelayed
     * scheduled.
     */
    private val mDismissRunnable = object : Runnable {
        override fun run() {
            hideDialog()
        }
    }

    fun showDialog(context: Context, resTitleId: Int, resPicId: Int) {
        val title = ResourceUtil.getString(resTitleId)
        showDialog(context, title, resPicId)
    }

    private fun showDialog(context: Context, title: String, resPicId: Int) {
        hideDialog()
        val dialog = Dialog(context, R.style.DialogCommonTheme)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        dialog.setContentView(createHintView(context, title, resPicId))
        dialog.show()
        // Only the latest dialog is kept. An earlier one still showing was dismissed above.
        mDialog = dialog

        //1s后关闭
        ThreadManager.removeRunnable(mDismissRunnable)
        ThreadManager.postDelayed(2, mDismissRunnable, TimeUnit.SECONDS.toMillis(1))
    }

    private fun hideDialog() {
        ThreadManager.removeRunnable(mDismissRunnable)
        val dialog = mDialog
        // The isShowing check skips a dialog the user already closed by tapping outside or
        // pressing back. mDialog itself is not cleared here.
        if (dialog != null && dialog.isShowing) {
            dialog.dismiss()
        }
    }

    private fun createHintView(context: Context, title: String, resId: Int): View {
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        layout.setPadding(UIConst.dp40, UIConst.dp40, UIConst.dp40, UIConst.dp40)
        layout.background = DrawableBgUtil.getFullRectBg(UIConst.percent_70_black, UIConst.dp10)

        val pic = ImageView(context)
        pic.setImageResource(resId)
        val tips: TextView = ViewFactory.createTextView(context, Color.WHITE, 16)
        tips.text = title
        tips.gravity = Gravity.CENTER
        tips.setLineSpacing(0f, 1.2f)
        // The icon is fixed to a dp24 square and centred, and the text below wraps its content
        // with a dp16 gap.
        val picLp = LinearLayout.LayoutParams(UIConst.dp24, UIConst.dp24)
        picLp.gravity = Gravity.CENTER
        layout.addView(pic, picLp)
        val tipLp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        tipLp.gravity = Gravity.CENTER
        tipLp.topMargin = UIConst.dp16
        layout.addView(tips, tipLp)
        return layout
    }

}
