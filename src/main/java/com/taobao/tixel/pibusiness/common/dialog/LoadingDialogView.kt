/*
 * Content view for a loading dialog, made of a vertical stack with a tinted icon, a message and a
 * cancel button, added in that order. The button stays hidden until showButton is called, and
 * clicking it runs the callback passed in, if any. setText replaces the message after
 * construction.
 */
package com.taobao.tixel.pibusiness.common.dialog

import android.content.Context
import android.graphics.PorterDuff
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.taobao.tixel.pibusiness.AppResources
import com.taobao.tixel.pifoundation.ui.ConfigRegistry
import com.taobao.tixel.pifoundation.util.style.DrawableFactory
import com.taobao.tixel.pifoundation.util.style.UiStyles
import com.taobao.tixel.piuikit.common.UiViewFactory

internal class LoadingDialogView(
    context: Context?,
    iconRes: Int,
    textRes: Int,
    callback: (() -> Unit)?
) :
    LinearLayout(context) {
    val mCallback: (() -> Unit)?
    var icon: ImageView? = null
        private set
    var textView: TextView? = null
        private set
    val button: TextView

    init {
        this.mCallback = callback
        // The button is a val, so it is created here before init() configures it and adds it last.
        button = UiViewFactory.impl.createSingleLineTextView(context, -0x1, 18)
        this.init(iconRes, textRes)
    }

    private fun init(iconRes: Int, textRes: Int) {
        orientation = VERTICAL
        // Both gradient colors are the same, so the background shows one flat dialog color.
        background = DrawableFactory.createRoundedGradientLeftRight(
            intArrayOf(
                UiStyles.colorDialogBackground,
                UiStyles.colorDialogBackground
            ),
            UiStyles.dp5
        )
        initIcon(iconRes)
        initTextView(textRes)
        initButton()
    }

    private fun initButton() {
        button.background = DrawableFactory.createSolidRoundedGradient(
            UiStyles.colorHex313233,
            UiStyles.buttonCornerRadius
        )
        button.setText(AppResources.string.cancel)
        button.gravity = Gravity.CENTER
        button.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                mCallback?.invoke()
            }
        })
        val lp = LayoutParams(LayoutParams.MATCH_PARENT, UiStyles.dp44)
        lp.leftMargin = UiStyles.dp12
        lp.rightMargin = UiStyles.dp12
        lp.bottomMargin = UiStyles.sideMargin
        addView(button, lp)
        // It is hidden with GONE, so until showButton runs the dialog takes no space for it.
        button.visibility = View.GONE
    }

    private fun initIcon(iconRes: Int) {
        icon = ImageView(context)
        val drawable = ContextCompat.getDrawable(getContext(), iconRes)
        // SRC_ATOP paints the config's icon color only where the drawable is opaque, which keeps
        // its shape. A null drawable leaves the icon empty.
        drawable?.setColorFilter(
            ConfigRegistry.instance.getConfig().getIconColor(),
            PorterDuff.Mode.SRC_ATOP
        )
        icon!!.setImageDrawable(drawable)
        val lp = LayoutParams(UiStyles.largeSpacing, UiStyles.largeSpacing)
        lp.topMargin = UiStyles.largeSpacing
        lp.gravity = Gravity.CENTER_HORIZONTAL
        addView(icon, lp)
    }

    private fun initTextView(textRes: Int) {
        textView = UiViewFactory.impl.createSingleLineTextView(context, -0x1, 16)
        // textRes must name a string resource, because getString throws
        // Resources.NotFoundException otherwise.
        textView!!.text = resources.getString(textRes)
        val lp = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        lp.gravity = Gravity.CENTER_HORIZONTAL
        lp.topMargin = UiStyles.dp12
        lp.rightMargin = UiStyles.sideMargin
        // Copying the right margin gives the message equal side margins of sideMargin.
        lp.leftMargin = lp.rightMargin
        lp.bottomMargin = UiStyles.largeSpacing
        addView(textView, lp)
    }

    fun showButton() {
        button.visibility = View.VISIBLE
    }

    fun setText(text: String?) {
        // textView is set during construction, so afterwards this always updates the label, and
        // null text clears it.
        if (null != textView) {
            textView!!.text = text
        }
    }
}
