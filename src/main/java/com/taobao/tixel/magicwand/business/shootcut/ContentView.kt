/*
 * Builds a vertical intro panel with an image, then a rounded button that passes false to the
 * callback, then a plain text button that passes true. The three children are added in init, so
 * their top-to-bottom order follows the call order. Taps leave this view only through the
 * callback.
 */
package com.taobao.tixel.magicwand.business.shootcut

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout

import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.common.constdef.UIConst
import com.taobao.tixel.magicwand.common.view.ViewFactory
import com.taobao.tixel.util.ui.DrawableBgUtil

class ContentView(
    context: Context,
    val callback: (Boolean) -> Unit
) : LinearLayout(context) {

    init {
        orientation = VERTICAL
        initImageView()
        initGoItBtnView()
        initNotRemindBtnView()
    }

    private fun initImageView() {
        val view = ViewFactory.createImageView(context, R.drawable.ic_shoot_cut_intro)
        // The -1 values are MATCH_PARENT in both directions, and the 70dp side margins narrow the
        // image inside that full width.
        LayoutParams(-1, -1).let {
            it.leftMargin = UIConst.dp70
            it.rightMargin = UIConst.dp70
            addView(view, it)
        }
    }

    private fun initGoItBtnView() {
        val view = ViewFactory.createSingleLineTextView(context, -1, 14)
        view.gravity = Gravity.CENTER
        view.background = DrawableBgUtil.getFullRectBg(UIConst.color_FB393F, UIConst.dp25)
        LayoutParams(-1, UIConst.dp50).let {
            it.gravity = Gravity.CENTER_HORIZONTAL
            it.topMargin = UIConst.dp20
            it.leftMargin = UIConst.dp50
            it.rightMargin = UIConst.dp50
            addView(view, it)
        }
        view.setOnClickListener {
            callback.invoke(false)
        }
        view.setText(R.string.got_it);
    }

    private fun initNotRemindBtnView() {
        val view = ViewFactory.createSingleLineTextView(context, UIConst.percent_60_white, 14)
        view.gravity = Gravity.CENTER
        // A height of -2 is WRAP_CONTENT, so this button is only as tall as its text, unlike the
        // fixed 50dp button above.
        LayoutParams(-1, -2).let {
            it.gravity = Gravity.CENTER_HORIZONTAL
            it.topMargin = UIConst.dp20
            addView(view, it)
        }
        view.setOnClickListener {
            callback.invoke(true)
        }
        view.setText(R.string.not_remind);
    }

}
