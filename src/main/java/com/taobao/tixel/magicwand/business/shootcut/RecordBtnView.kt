/*
 * Builds a rounded red-gradient record button in a FrameLayout, with an icon at the left, a bold
 * label at top centre and a duration tip at bottom centre. Callers switch between the recording
 * and idle look with setButton and push elapsed-time text through setRecordDuration. The view
 * keeps no state beyond its child views' contents. Children are added in the order icon, label,
 * tip, so each later one draws above the earlier ones.
 */
package com.taobao.tixel.magicwand.business.shootcut

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.magicwand.common.utils.ResourceUtils
import com.taobao.tixel.magicwand.common.view.ViewFactory
import com.taobao.tixel.util.drawable.DrawableUtils

internal class RecordBtnView(context: Context) : FrameLayout(context) {

    val mImageView: ImageView = ImageView(context)
    val mTvRecord: TextView = ViewFactory.createSingleLineTextView(context, Color.WHITE, 18)
    val mTvTipRecord: TextView = ViewFactory.createSingleLineTextView(context, Color.WHITE, 12)

    init {

        // The gradient runs from colorFB393F to colorCE1530, and its corner radius is dimen36Dp.
        background = DrawableUtils.createGradientWithRadius(
                intArrayOf(ThemeConstants.colorFB393F, ThemeConstants.colorCE1530), ThemeConstants.dimen36Dp)
        addImageView()

        initRecordText()

        initTipText()
    }

    private fun addImageView() {
        val params = LayoutParams(ThemeConstants.dimen54Dp,
                ThemeConstants.dimen54Dp)
        params.gravity = Gravity.CENTER_VERTICAL
        params.leftMargin = ThemeConstants.dimen9Dp
        addView(mImageView, params)
    }

    private fun initTipText() {
        mTvTipRecord.gravity = Gravity.CENTER
        // This placeholder shows until setRecordDuration is first called, which keeps the same
        // bullet prefix.
        mTvTipRecord.text = "● 00:00:00"
        val params = LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
        params.bottomMargin = ThemeConstants.dp12
        // In a FrameLayout, a left margin on a horizontally centred child shifts it right by the
        // full dp12 and does not narrow the space it is centred in.
        params.leftMargin = ThemeConstants.dp12
        addView(mTvTipRecord, params)
    }

    private fun initRecordText() {
        mTvRecord.paint.isFakeBoldText = true
        val params = LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.CENTER_HORIZONTAL
        params.topMargin = ThemeConstants.dp12
        params.leftMargin = ThemeConstants.dp12
        addView(mTvRecord, params)
    }

    /**
     * One flag picks both the icon and the label text, so they cannot disagree. Until the first
     * call, the icon and label are empty.
     */
    fun setButton(isRecording: Boolean) {
        mImageView.setImageResource(if (isRecording) R.drawable.ic_shoot_recording else R.drawable.ic_shoot_default)
        mTvRecord.text = ResourceUtils.getString(if (isRecording) R.string.shoot_cut_stop_record
        else R.string.shoot_cut_start_record)
    }

    /**
     * The text is shown exactly as given, so the caller formats it, for example "00:01:05" becomes
     * "● 00:01:05".
     */
    fun setRecordDuration(duration: String) {
        mTvTipRecord.text = "● $duration"
    }
}
