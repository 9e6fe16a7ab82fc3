/*
 * Builds one row of the recent-extract list in code. The row has a rounded dark icon box on the
 * left, the track name and duration stacked to its right, and a red rounded button at the right
 * edge. All views are created and laid out once in the constructor. bind then only swaps the texts
 * and the icon for each MusicInfo, so one row can be reused for different tracks.
 */
package com.taobao.tixel.magicwand.business.edit.music.extract

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.taobao.taopai.business.music2.request.list.MusicInfo
import com.taobao.taopai.business.share.imgpicker.utils.TimeUtils
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.magicwand.common.view.ViewFactory
import com.taobao.tixel.util.drawable.DrawableUtils

class RecentExtractItemView(context: Context) : FrameLayout(context) {
    private val imageView = ImageView(context)
    /**
     * Public and reassigned by initUseButton; only the instance created there is part of the
     * layout.
     */
    var mTvUseBtn = TextView(context)
    private var nameView: TextView
    private var durationView: TextView

    init {
        // These TextViews are replaced in initNameView and initDurationView. Only those
        // replacements are added to the row and updated by bind.
        nameView = TextView(context)
        durationView = TextView(context)
        initView()
    }

    private fun initIconView() {
        val backgroundLayout = FrameLayout(context).apply {
            background = DrawableUtils.createSolidRoundRect(ThemeConstants.color363636, ThemeConstants.dimen3Dp)
        }
        val layoutParams = LayoutParams(ThemeConstants.dp60, ThemeConstants.dp60).apply {
            gravity = Gravity.CENTER_VERTICAL
            leftMargin = ThemeConstants.dimen16Dp
            topMargin = ThemeConstants.dimen10Dp
            bottomMargin = ThemeConstants.dimen10Dp
        }
        addView(backgroundLayout, layoutParams)
        imageView.setImageResource(R.drawable.ic_editor_menu_music)
        val imageLayoutParams = LayoutParams(ThemeConstants.dp20, ThemeConstants.dp20).apply {
            gravity = Gravity.CENTER
        }
        backgroundLayout.addView(imageView, imageLayoutParams)
    }

    private fun initNameView() {
        nameView = ViewFactory.createSingleLineTextView(context, Color.WHITE, 14)
        val layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            // 86dp = 16dp icon margin + 60dp icon box + 10dp gap, so the text starts just right of
            // the icon.
            leftMargin = ThemeConstants.dimen86Dp
            topMargin = ThemeConstants.dp12
        }
        addView(nameView, layoutParams)
    }

    private fun initUseButton() {
        mTvUseBtn = ViewFactory.createSingleLineTextView(context, Color.WHITE, 14).apply {
            gravity = Gravity.CENTER
            background = DrawableUtils.createSolidRoundRect(ThemeConstants.colorFB393F, ThemeConstants.dp5)
            text = "使用"
        }
        val layoutParams = LayoutParams(ThemeConstants.dimen50Dp, ThemeConstants.dp30).apply {
            gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
            rightMargin = ThemeConstants.dimen16Dp
        }
        addView(mTvUseBtn, layoutParams)
    }

    private fun initDurationView() {
        durationView = ViewFactory.createSingleLineTextView(context, ThemeConstants.color99FFFFFF, 12)
        val layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            // Bottom gravity with a 12dp margin mirrors the name's 12dp top margin, so the two
            // lines stack inside the row.
            gravity = Gravity.BOTTOM
            leftMargin = ThemeConstants.dimen86Dp
            bottomMargin = ThemeConstants.dp12
        }
        addView(durationView, layoutParams)
    }

    private fun initView() {
        initIconView()
        initNameView()
        initDurationView()
        // Added last, so the button draws above the text views wherever they overlap.
        initUseButton()
    }

    fun bind(music: MusicInfo) {
        nameView.text = music.name
        // The duration is divided by 1000 before formatting, e.g. 125000 becomes 125.
        durationView.text = TimeUtils.formatTime(music.duration / 1000)
        // RecentExtractPage marks the track it plays as selected; that row shows the pause
        // drawable, and every other row shows the music icon.
        imageView.setImageResource(if (music.selected) R.drawable.taopai_music_select_pause else R.drawable.ic_editor_menu_music)
    }
}
