/*
 * Builds a centered, title-less dialog from a layout and paints its rounded content panel and its
 * got-it button. It wires three taps: the close icon dismisses, the got-it button cancels, and the
 * copy row runs CopyClickListener. The connect label shows the feedback group id from
 * QinpaiConfig. ivCopy and tvCopy are internal and getHostContext is public so CopyClickListener
 * can restyle the views and reach the clipboard service.
 */
package com.taobao.tixel.magicwand.common.view.webview.jshandler

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.common.dialog.builder2.ListenerDialog
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.magicwand.common.config.QinpaiConfig
import com.taobao.tixel.util.drawable.DrawableUtils

class ShootcutNotSupportDialog(
    private val mContext: Context,
) : ListenerDialog(mContext) {
    fun getHostContext(): Context {
        return mContext
    }

    /**
     * Each view is looked up lazily, on first use. That first use happens inside init after
     * setContentView has inflated the layout, so every lookup finds its view.
     */
    private val ivClose: ImageView by lazy {
        findViewById(R.id.iv_close)
    }
    private val tvConnect: TextView by lazy {
        findViewById(R.id.tv_connect)
    }
    private val llCopyContainer: View by lazy {
        findViewById(R.id.ll_copy_container)
    }
    internal val ivCopy: ImageView by lazy {
        findViewById(R.id.iv_copy)
    }
    internal val tvCopy: TextView by lazy {
        findViewById(R.id.tv_copy)
    }
    private val tvGotIt: TextView by lazy {
        findViewById(R.id.tv_got_it)
    }

    init {
        setCanceledOnTouchOutside(false)
        // requestWindowFeature must run before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.shootcut_not_support_dialog_layout)
        window?.run {
            // A transparent window background lets the rounded corners of content_layout show
            // instead of a square window frame.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setGravity(Gravity.CENTER)
        }
        val layout = findViewById<View>(R.id.content_layout)
        layout.setBackground(
            DrawableUtils.createSolidRoundRect(
                ThemeConstants.color242424,
                ThemeConstants.dp8
            )
        )
        ivClose.setOnClickListener(DialogDismissClickListener(this))
        tvConnect.setText("钉钉群：" + QinpaiConfig.getFeedbackDingdingGroupId())
        tvGotIt.setBackground(
            DrawableUtils.createSolidRoundRect(
                ThemeConstants.colorFB393F, ThemeConstants.dimen4Dp
            )
        )
        tvGotIt.setOnClickListener(DialogCancelClickListener(this))
        ivCopy.setBackground(mContext.getDrawable(R.drawable.shootcut_discuss_copy))
        llCopyContainer.setOnClickListener(CopyClickListener(this))
    }
}
