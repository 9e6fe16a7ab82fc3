/*
 * Builds a fixed-width, centered warning dialog with a background image, title, description and
 * two dismiss-style views, styled like the placard dialog. Callers fill it through chained
 * setters, for example dialog.setBgImageResource(res).setTitleText(t).setDescText(d). All view
 * fields are assigned inside window?.apply. With no window, each setter would touch an
 * uninitialized lateinit field and throw.
 */
package com.taobao.tixel.magicwand.business.publish

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.common.dialog.builder2.ListenerDialog
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.util.drawable.DrawableUtils

class PublishWarnDialog(context: Context) : ListenerDialog(context) {

    private lateinit var ivBg: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var tvDesc: TextView
    private lateinit var ivClose: View
    private lateinit var ivGot: View

    init {
        window?.apply {
            // The feature request precedes setContentView as Android requires, and the decor
            // padding is cleared so the content keeps the 288dp width.
            requestFeature(Window.FEATURE_NO_TITLE)
            setContentView(R.layout.publish_warn_dialog_layout)
            decorView.setPadding(0, 0, 0, 0)
            attributes = attributes.apply {
                width = ThemeConstants.dimen288Dp
                height = WindowManager.LayoutParams.WRAP_CONTENT
                gravity = Gravity.CENTER
            }
            setBackgroundDrawableResource(R.color.transparency)
            ivBg = findViewById(R.id.iv_bg)
            tvTitle = findViewById(R.id.tv_title)
            tvDesc = findViewById(R.id.tv_desc)
            ivClose = findViewById(R.id.iv_close)
            ivGot = findViewById(R.id.tv_got)

            ivGot.background = DrawableUtils.createSolidRoundRect(ThemeConstants.colorFB393F, ThemeConstants.dimen4Dp)
            findViewById<View>(R.id.content_layout).background =
                DrawableUtils.createSolidRoundRect(ThemeConstants.color191919, ThemeConstants.dp8)

            setupListeners()
        }
    }

    /**
     * Only the two views get click listeners; no show or dismiss listener is set here.
     */
    private fun setupListeners() {
        ivClose.setOnClickListener(PopupDismissClickListener(this))

        ivGot.setOnClickListener(PopupDismissSecondaryClickListener(this))
    }

    /**
     * Each setter writes straight to its view and returns the same dialog, so calls chain.
     */
    fun setBgImageResource(drawableResId: Int): PublishWarnDialog {
        ivBg.setImageResource(drawableResId)
        return this
    }

    fun setTitleText(title: String): PublishWarnDialog {
        tvTitle.text = title
        return this
    }

    fun setDescText(desc: String): PublishWarnDialog {
        tvDesc.text = desc
        return this
    }
}
