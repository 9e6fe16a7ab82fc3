package com.taobao.tixel.magicwand.business.edit.music

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.common.dialog.builder2.ListenerDialog
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.magicwand.common.view.CommonCheckBox
import com.taobao.tixel.util.drawable.DrawableUtils

class MusicCopyRightWarnDialog(val mContext: Context, val mSureRun: Runnable) : ListenerDialog(mContext) {
    /**
     * The views are looked up lazily, so findViewById runs on first access, which in init comes
     * after setContentView. Reading them before the layout is set would find nothing.
     */
    val checkBox by lazy { findViewById<CommonCheckBox>(R.id.check_box) }
    private val tvBack by lazy { findViewById<TextView>(R.id.tv_back) }
    val tvContinue by lazy { findViewById<TextView>(R.id.tv_continue) }
    init {
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.music_copyright_warn_dialog_layout)
        // A transparent window background lets the rounded content drawable show its corners. The
        // width is the screen width minus twice dimen40Dp.
        window?.let {
            it.setBackgroundDrawable(ColorDrawable(0))
            it.setLayout(ThemeConstants.screenWidth - ThemeConstants.dimen40Dp * 2, ViewGroup.LayoutParams.WRAP_CONTENT)
            it.setGravity(Gravity.CENTER)
        }
        findViewById<View>(R.id.content_layout).background = DrawableUtils.createSolidRoundRect(ThemeConstants.color242424, ThemeConstants.dp8)
        tvBack.apply {
            background = DrawableUtils.createSolidRoundRect(ThemeConstants.color353638, ThemeConstants.dimen4Dp)
            setOnClickListener(CopyRightBackListener(this@MusicCopyRightWarnDialog))
        }
        checkBox.setCompoundSize(ThemeConstants.dimen15Dp)
        // The box starts unchecked each time the dialog is built.
        checkBox.setCheck(false)
        checkBox.setOnClickListener(CopyrightCheckListener(checkBox, this))
        tvContinue.apply {
            background = DrawableUtils.createSolidRoundRect(ThemeConstants.color353638, ThemeConstants.dimen4Dp)
            setTextColor(ThemeConstants.color4CFFFFFF)

            setOnClickListener(CopyrightContinueListener(this@MusicCopyRightWarnDialog))
        }

        setOnShowListener(CopyrightShowListener.INSTANCE)
    }
}
