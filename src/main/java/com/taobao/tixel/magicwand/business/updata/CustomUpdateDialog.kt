/*
 * Shows an update prompt in a centered, title-less window with a scrollable message, an accept
 * button, a cancel button and a close icon. Callers chain the setters, each of which returns the
 * same dialog, and then call show(). The button setters wrap the given text and lambda in listener
 * objects that also receive this dialog. The installMode flag set in the chain is read later
 * through the companion accessor, so the reported update type reflects the last setInstallMode
 * call made before that read.
 */
package com.taobao.tixel.magicwand.business.updata

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.common.dialog.builder2.ListenerDialog
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.util.drawable.DrawableUtils

class CustomUpdateDialog(private val mContext: Context) : ListenerDialog(mContext) {

    /**
     * Each view is looked up on first use, and that lookup only succeeds after setContentView in
     * init has run.
     */
    private val tvTitle: TextView by lazy { findViewById<TextView>(R.id.tv_title) }
    private val tvDesc: TextView by lazy { findViewById<TextView>(R.id.tv_desc) }
    private val ivClose: ImageView by lazy { findViewById<ImageView>(R.id.iv_close) }
    private val tvAccept: TextView by lazy { findViewById<TextView>(R.id.tv_accept) }
    private val tvCancel: TextView by lazy { findViewById<TextView>(R.id.tv_cancel) }

    private var installMode = false

    /**
     * For example, after setInstallMode(true) this yields update_type mapped to install; with the
     * default false it yields download.
     */
    private fun buildUpdateParams(): Map<String, String>{
        val type = if(installMode) "install" else "download"
        return mapOf("update_type" to type)
    }

    init {
        setCanceledOnTouchOutside(false)

        // Window features must be requested before content is set, so this call has to stay ahead
        // of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.custom_update_dlalog_layout)

        window?.run {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // The width is the screen width minus twice ThemeConstants.dimen40Dp, so with 1080 and
            // 120 the dialog is 840 px wide; the height follows the content.
            setLayout(ThemeConstants.screenWidth - ThemeConstants.dimen40Dp * 2, LinearLayout.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.CENTER)
        }

        findViewById<View>(R.id.content_layout).background = DrawableUtils.createSolidRoundRect(ThemeConstants.color242424, ThemeConstants.dp8)

        tvDesc.movementMethod = ScrollingMovementMethod()

        tvAccept.background = DrawableUtils.createSolidRoundRect(ThemeConstants.colorFB393F, ThemeConstants.dimen4Dp)
        tvCancel.background = DrawableUtils.createSolidRoundRect(ThemeConstants.color353638, ThemeConstants.dimen4Dp)

        // The close icon only dismisses the dialog and goes through neither button listener, so
        // neither callback lambda runs.
        ivClose.setOnClickListener {
            dismiss()
        }

        setOnShowListener(UpdateShowListener(this))

    }

    fun setMessage(msg: String): CustomUpdateDialog {
        tvDesc.text = msg
        return this
    }

    fun setAcceptButton(text: String, clickListener:() -> Unit): CustomUpdateDialog {
        tvAccept.text = text
        tvAccept.setOnClickListener(UpdateNowListener(this, text, clickListener))
        return this
    }

    fun setCancelButton(text: String, clickListener:() -> Unit): CustomUpdateDialog {
        tvCancel.text = text
        tvCancel.setOnClickListener(UpdateLaterListener(this, text, clickListener))
        return this
    }

    fun setInstallMode(installMode: Boolean): CustomUpdateDialog{
        this.installMode = installMode
        return this
    }

    /** Gives the dialog's Java listeners the tracking values. */
    companion object {
        @JvmStatic
        fun getUpdateParams(dialog: CustomUpdateDialog): Map<String, String> = dialog.buildUpdateParams()
    }
}
