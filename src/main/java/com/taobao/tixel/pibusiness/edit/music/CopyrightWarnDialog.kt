package com.taobao.tixel.pibusiness.edit.music

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import com.taobao.tixel.pibusiness.R
import com.taobao.tixel.pibusiness.bridge.ActionNames
import com.taobao.tixel.pifoundation.adapter.UiHelper
import com.taobao.tixel.pifoundation.dialog.ListenerDialog
import com.taobao.tixel.pifoundation.ui.ConfigRegistry
import com.taobao.tixel.pifoundation.util.style.DrawableFactory
import com.taobao.tixel.pifoundation.util.style.UiStyles
import com.taobao.tixel.piuikit.widget.CommonCheckBox

class CopyrightWarnDialog(private val mContext: Context, val mSureRun: Runnable) : ListenerDialog(mContext, R.style.DialogTransparentTheme) {
    lateinit var checkBox: CommonCheckBox
    private lateinit var backView: TextView
    lateinit var continueView: TextView

    init {
        init()
    }
    private fun init() {
        // Neither the back key nor a touch outside the dialog closes it, so closing is left to its
        // button handlers.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        // Must come before setContentView, since Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.music_copyright_warn_dialog_layout)
        val window = window
        if (window != null) {
            // Stretches the window to full width, sizes it to its content and pins it to the
            // bottom of the screen.
            val layoutParams = window.attributes
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            layoutParams.gravity = Gravity.BOTTOM
            window.attributes = layoutParams
            window.setWindowAnimations(R.style.bottomDialogAnim)
        }

        // UI
        findViewById<View>(R.id.content_layout).background =
            DrawableFactory.getRoundRectShapeDrawable(
                UiStyles.dimen15dp,
                UiStyles.dimen15dp,
                0,
                0,
                UiStyles.colorHex242424
            )
        // These lookups need the layout set by setContentView above.
        checkBox = findViewById<CommonCheckBox>(R.id.cb_check)
        backView = findViewById<TextView>(R.id.tv_back)
        continueView = findViewById<TextView>(R.id.tv_continue)
        backView.background = DrawableFactory.createSolidRoundedGradient(UiStyles.colorHex353638, UiStyles.dp24)
        backView.setOnClickListener(BackClickListener(this))
        checkBox.setResId(ConfigRegistry.instance.getConfig().getResId(ActionNames.INSTANCE.getResRadioCheck()), ConfigRegistry.instance.getConfig().getResId(ActionNames.INSTANCE.getResRadioUncheck()))
        checkBox.setCompoundSize(UiStyles.dimen15dp)
        // The box starts unchecked each time a dialog is built.
        checkBox.setCheck(false)
        checkBox.setOnClickListener(CopyrightCheckClickListener(checkBox, this))
        // Continue uses the configured theme color as its background; its text color comes from
        // UiHelper.createTextColor.
        continueView.background = DrawableFactory.createSolidRoundedGradient(ConfigRegistry.instance.getConfig().getThemeColor(), UiStyles.dp24)
        continueView.setTextColor(UiHelper.createTextColor(UiStyles.colorHex4CFFFFFF))
        continueView.setOnClickListener(CopyrightConfirmClickListener(this))

        setOnShowListener(ShowListener())
    }


    /**
     * Exposes the constructor context, which BackClickListener casts to Activity in order to
     * finish it.
     */
    fun getHostContext(): Context {
        return mContext
    }
}
