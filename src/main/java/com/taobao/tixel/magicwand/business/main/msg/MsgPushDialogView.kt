/*
 * Builds the push-permission prompt as one vertical stack: a centered title, a thin inset divider,
 * a centered body with 1.3 line spacing, and a row of two buttons. The left button is wired to
 * MsgItemClickListener and the right one to MsgItemAltClickListener. Both listeners receive the
 * same Callback, so which Callback method each button triggers is decided inside those listeners.
 * Everything is built once from init, and the view keeps no fields.
 */
package com.taobao.tixel.magicwand.business.main.msg

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.util.drawable.DrawableUtils

class MsgPushDialogView(context: Context, callback: MsgPushDialogPresenter.Callback) : LinearLayout(context) {

    init {
        buildLayout(callback)
    }

    private fun buildLayout(callback: MsgPushDialogPresenter.Callback) {
        orientation = LinearLayout.VERTICAL
        // setBackgroundColor takes a packed ARGB int, so -0x1000000 is 0xFF000000, opaque black.
        setBackgroundColor(-0x1000000)
        // textView and lp are reassigned for later children. Each reassignment creates a new
        // object, because addView keeps the params it is handed.
        var textView = TextView(context)
        textView.textSize = 16f
        textView.gravity = Gravity.CENTER_HORIZONTAL
        textView.text = textView.context.getString(R.string.push_tips_title)
        textView.setTextColor(ThemeConstants.colorD8D8D8)
        var lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        lp.topMargin = ThemeConstants.dimen10Dp
        lp.bottomMargin = ThemeConstants.dimen10Dp
        addView(textView, lp)

        val divider = View(context)
        divider.setBackgroundColor(ThemeConstants.color26FFFFFF)
        lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ThemeConstants.dimen0Point5Dp)
        lp.leftMargin = ThemeConstants.dp30
        lp.rightMargin = ThemeConstants.dp30
        addView(divider, lp)

        textView = TextView(context)
        textView.textSize = 13f
        textView.gravity = Gravity.CENTER_HORIZONTAL
        textView.text = textView.context.getString(R.string.push_tips_content)
        // An extra of 0 with a 1.3 multiplier spreads lines to 130% of their normal height.
        textView.setLineSpacing(0f, 1.3f)
        textView.setTextColor(ThemeConstants.colorD8D8D8)
        lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        lp.topMargin = ThemeConstants.dp20
        lp.bottomMargin = ThemeConstants.dp20
        lp.leftMargin = ThemeConstants.dp30
        lp.rightMargin = ThemeConstants.dp30
        addView(textView, lp)

        val disable = TextView(context)
        disable.background = DrawableUtils.getClickableRoundRectDrawable(ThemeConstants.dimen15Dp,
                disable.resources.getColor(R.color.taopai_white_10percent))
        disable.text = disable.resources.getString(R.string.push_tips_disable)
        disable.textSize = 14f
        disable.setTextColor(ThemeConstants.color999999)
        disable.gravity = Gravity.CENTER
        disable.setOnClickListener(MsgItemClickListener(callback))

        val enable = TextView(context)
        enable.background = DrawableUtils.getClickableRoundRectDrawable(ThemeConstants.dimen15Dp, ThemeConstants.colorFB393F)
        enable.text = enable.resources.getString(R.string.push_tips_enable)
        enable.textSize = 14f
        // -0x1 is 0xFFFFFFFF, opaque white, as an ARGB int.
        enable.setTextColor(-0x1)
        enable.gravity = Gravity.CENTER
        enable.setOnClickListener(MsgItemAltClickListener(callback))

        // Both buttons are 150x30dp and pinned to opposite sides with 30dp outer margins. They
        // stay apart only while the container is at least 360dp wide, which is 30+150 on each
        // side.
        val btnContainer = RelativeLayout(context)
        var rlp = RelativeLayout.LayoutParams(ThemeConstants.dimen150Dp, ThemeConstants.dp30)
        rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
        rlp.leftMargin = ThemeConstants.dp30
        rlp.rightMargin = ThemeConstants.dimen10Dp
        btnContainer.addView(disable, rlp)

        rlp = RelativeLayout.LayoutParams(ThemeConstants.dimen150Dp, ThemeConstants.dp30)
        rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        rlp.leftMargin = ThemeConstants.dimen10Dp
        rlp.rightMargin = ThemeConstants.dp30
        btnContainer.addView(enable, rlp)

        lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        lp.topMargin = ThemeConstants.dimen10Dp
        // The 42dp bottom margin ends this stack; MsgPushDialogPresenter adds a further 60dp strip
        // below this view.
        lp.bottomMargin = ThemeConstants.dimen42Dp
        addView(btnContainer, lp)
    }
}
