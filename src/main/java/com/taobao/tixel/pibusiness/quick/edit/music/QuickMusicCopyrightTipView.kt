package com.taobao.tixel.pibusiness.quick.edit.music

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ShapeDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.taobao.taopai.business.util.OrangeUtil
import com.taobao.taopai.container.edit.util.DrawableBgUtils
import com.taobao.tixel.pibusiness.R
import com.taobao.tixel.pifoundation.util.style.UiStyles
import com.taobao.tixel.piuikit.common.UiViewFactory

internal class QuickMusicCopyrightTipView(context: Context) : FrameLayout(context) {
    init {
        initView()
    }

    private fun initView() {
        // One color serves the background fill and the text, so the two match; only the fill is
        // faded.
        val tipColor = Color.parseColor("#FF8000")
        setPadding(UiStyles.dp12, UiStyles.dimen6dp, UiStyles.dp12, UiStyles.dimen6dp)
        val bg: ShapeDrawable =
            DrawableBgUtils.getRoundRect(0f, tipColor)
        // Drawable alpha runs 0–255, so 15 leaves the fill nearly transparent while the icon and
        // text keep full strength.
        bg.alpha = 15
        background = bg

        val warnIconView: ImageView = UiViewFactory.createImageView(
            context,
            R.drawable.ic_qp_musiccopyright_warn
        )
        val iconLp = LayoutParams(
            UiStyles.dimen16dp,
            UiStyles.dimen16dp
        )
        iconLp.gravity = Gravity.CENTER_VERTICAL
        addView(warnIconView, iconLp)

        val tipView: TextView =
            UiViewFactory.createTextView(context, tipColor, 14)
        tipView.text = OrangeUtil.getMusicCopyrightTip()
        val lp = LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        lp.gravity = Gravity.CENTER_VERTICAL
        // FrameLayout stacks its children, so this 24dp margin is what moves the text past the
        // 16dp icon instead of over it.
        lp.leftMargin = UiStyles.dp24
        lp.rightMargin = UiStyles.dp24
        addView(tipView, lp)
    }
}
