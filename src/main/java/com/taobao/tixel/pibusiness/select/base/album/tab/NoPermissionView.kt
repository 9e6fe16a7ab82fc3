/*
 * Builds a centred prompt shown when a permission is missing: a single-line coloured title above a
 * rounded button with fixed text. All views are created in initView, which the only constructor
 * calls. Tapping the button forwards to the optional SettingsClickListener, and when no listener
 * is given the tap does nothing.
 */
package com.taobao.tixel.pibusiness.select.base.album.tab

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.taobao.tixel.pifoundation.ui.ConfigRegistry
import com.taobao.tixel.pifoundation.util.style.DrawableFactory
import com.taobao.tixel.pifoundation.util.style.UiStyles
import com.taobao.tixel.piuikit.common.UiViewFactory

/**
 * @description : 无权限提示view
 */
class NoPermissionView : FrameLayout {
    private val tipsTitle: String
    private val listener: SettingsClickListener?

    constructor(context: Context, mTipsTitle: String, listener: SettingsClickListener?) : super(
        context
    ) {
        this.tipsTitle = mTipsTitle
        this.listener = listener
        // Must run after both fields are assigned, because initView reads tipsTitle and listener.
        initView()
    }

    private fun initView() {
        val linearLayout = LinearLayout(context)
        linearLayout.orientation = LinearLayout.VERTICAL

        // Characters 2..4 of the title are highlighted in white, the rest use the tip color
        val ss = SpannableString(tipsTitle)
        ss.setSpan(ForegroundColorSpan(UiStyles.colorHexAAAAAA), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The end index is exclusive, so only indices 2 and 3 turn white. Indices 1 and 4 get no
        // span and keep the TextView's default colour.
        ss.setSpan(ForegroundColorSpan(Color.WHITE), 2, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // tipsTitle needs at least five characters, or this span's start would exceed its end and
        // setSpan would throw.
        ss.setSpan(ForegroundColorSpan(UiStyles.colorHexAAAAAA), 5, tipsTitle.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val tipsTv = UiViewFactory.createSingleLineTextView(context, UiStyles.colorHexAAAAAA, 16)
        tipsTv.text = ss
        tipsTv.gravity = Gravity.CENTER_HORIZONTAL
        linearLayout.addView(
            tipsTv,
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        )

        val openTv = UiViewFactory.createSingleLineTextView(context, Color.WHITE, 16)
        openTv.text = "去开启权限"
        openTv.background = DrawableFactory.createSolidRoundedGradient(ConfigRegistry.getConfig().primaryColor(), UiStyles.dimen17dp)
        openTv.gravity = Gravity.CENTER
        // With a null listener the click is a no-op.
        openTv.setOnClickListener { listener?.onSettingsClick() }
        val openTvLp = LinearLayout.LayoutParams(UiStyles.dimen120dp, UiStyles.dimen34dp)
        openTvLp.topMargin = UiStyles.dimen16dp
        openTvLp.gravity = Gravity.CENTER_HORIZONTAL
        linearLayout.addView(openTv, openTvLp)

        // These are FrameLayout params, so Gravity.CENTER centres the whole column inside this
        // view.
        val linearLayoutLp = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        linearLayoutLp.gravity = Gravity.CENTER
        addView(linearLayout, linearLayoutLp)
    }

    interface SettingsClickListener {
        fun onSettingsClick()
    }
}
