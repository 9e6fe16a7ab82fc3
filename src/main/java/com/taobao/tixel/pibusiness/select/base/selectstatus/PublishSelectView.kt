/*
 * Lays out two equal-width rounded buttons side by side and reports taps as an index through the
 * optional listener: 0 for the left edit button and 1 for the right direct-publish button. Each
 * button has a small listener class that holds the view and reads its listener at click time.
 * setPublishEnable changes only the right button, dimming it to half alpha when disabled.
 */
package com.taobao.tixel.pibusiness.select.base.selectstatus

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.View.OnClickListener
import android.widget.LinearLayout
import android.widget.TextView
import com.taobao.tixel.pibusiness.AppResources
import com.taobao.tixel.pifoundation.ui.ConfigRegistry
import com.taobao.tixel.pifoundation.util.ResourceUtils
import com.taobao.tixel.pifoundation.util.style.DrawableFactory
import com.taobao.tixel.pifoundation.util.style.UiStyles
import com.taobao.tixel.piuikit.common.UiViewFactory

/**
 * Sends 0, or does nothing when the view has no listener.
 */
private class LeftClickListener(val view: PublishSelectView) : OnClickListener {
    override fun onClick(v: View?) {
        view.listener?.invoke(0)
    }
}

private class RightClickListener(val view: PublishSelectView) : OnClickListener {
    override fun onClick(v: View?) {
        view.listener?.invoke(1)
    }
}

/**
 * listener is public so the top-level click classes above can read it.
 */
class PublishSelectView(context: Context, val listener: ((Int) -> Unit)?) : LinearLayout(context) {

    private val editPublishButton: TextView = UiViewFactory
        .createTextView(context, Color.BLACK, 16)

    private val directPublishButton: TextView = UiViewFactory
        .createTextView(context, Color.WHITE, 16)

    /**
     * Property initialisers run first in declaration order, so both buttons exist before initView.
     */
    init {
        initView()
    }

    private fun initView() {
        orientation = HORIZONTAL
        editPublishButton.text = ResourceUtils.getString(AppResources.StringRes2.edit_publish)
        editPublishButton.background = DrawableFactory
            .createSolidRoundedGradient(Color.WHITE, UiStyles.dimen21dp)
        editPublishButton.gravity = Gravity.CENTER
        editPublishButton.setOnClickListener(LeftClickListener(this))
        // Width 0 with weight 1 splits the width left after margins equally between the two
        // buttons.
        val leftParams = LinearLayout.LayoutParams(0, UiStyles.dimen42dp)
        leftParams.weight = 1F
        // Left margin only; the right button's left margin makes the gap between them.
        leftParams.leftMargin = UiStyles.dimen16dp
        leftParams.bottomMargin = UiStyles.dp12
        addView(editPublishButton, leftParams)

        directPublishButton.text = ResourceUtils.getString(AppResources.StringRes2.direct_publish)
        directPublishButton.background = DrawableFactory
            .createSolidRoundedGradient(ConfigRegistry.getConfig().primaryColor(), UiStyles.dimen21dp)
        directPublishButton.gravity = Gravity.CENTER
        directPublishButton.setOnClickListener(RightClickListener(this))
        val rightParams = LinearLayout.LayoutParams(0, UiStyles.dimen42dp)
        rightParams.weight = 1F
        rightParams.leftMargin = UiStyles.dimen16dp
        rightParams.rightMargin = UiStyles.dimen16dp
        rightParams.bottomMargin = UiStyles.dp12
        addView(directPublishButton, rightParams)
    }

    /**
     * The left button stays enabled whatever is passed.
     */
    fun setPublishEnable(enable: Boolean) {
        directPublishButton.isEnabled = enable
        directPublishButton.alpha = if (enable) 1.0F else 0.5F
    }
}
