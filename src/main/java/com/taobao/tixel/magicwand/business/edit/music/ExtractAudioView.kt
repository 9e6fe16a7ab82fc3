/*
 * Lays out the extract-audio screen in a FrameLayout: a centred 240x40 dp go-to button with a 30
 * dp top margin, then the supplied audio view filling the frame from 90 dp down.
 */
package com.taobao.tixel.magicwand.business.edit.music

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.magicwand.common.view.ViewFactory
import com.taobao.tixel.util.drawable.DrawableUtils

@SuppressLint("ViewConstructor")
internal class ExtractAudioView(context: Context, val mAudioView: View, val mCallback: GoToListener) : FrameLayout(context) {

    internal interface GoToListener {
        fun onGoToClick()
    }

    init {
        initView()
    }

    /**
     * The button ends at 30 + 40 = 70 dp, so the audio view's 90 dp top margin leaves a 20 dp gap.
     * The two views therefore never overlap, even though the child added later draws on top.
     */
    private fun addGoToButton() {
        val bt =
                ViewFactory.createSingleLineTextView(context, -1, 16).apply {
                    gravity = Gravity.CENTER
                    setText(R.string.extract_audio_go_to)
                    background = DrawableUtils.createSolidRoundRect(ThemeConstants.colorFB393F, ThemeConstants.dp5)
                }
        val lp = LayoutParams(ThemeConstants.dimen240Dp, ThemeConstants.dimen40Dp)
        lp.gravity = Gravity.CENTER_HORIZONTAL
        lp.topMargin = ThemeConstants.dp30
        bt.setOnClickListener(AudioViewClickListener(this))
        addView(bt, lp)
    }

    private fun addAudioView() {
        val lp = LayoutParams(-1, -1)
        lp.topMargin = ThemeConstants.dimen90Dp
        addView(mAudioView, lp)
    }

    private fun initView() {
        addGoToButton()
        addAudioView()
    }
}
