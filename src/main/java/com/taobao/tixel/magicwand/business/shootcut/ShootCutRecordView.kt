/*
 * Lays out the bottom controls of the shoot-cut recording screen on top of AbsShootRecordView: a
 * RecordBtnView, a tip line and a tappable intro line. The init block adds the three views first
 * and then calls adjustBottomMargins, which reads each child's layoutParams and so must run after
 * addView. Callers drive the screen through setRecordingState, updateDuration, setControlsHidden,
 * setRecordBtnVisibility and showUploadingState. Button clicks go to RecordClickListener, intro
 * clicks go to ShootCutBackClickListener, and each receives this view.
 */
package com.taobao.tixel.magicwand.business.shootcut

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.business.shoot.common.AbsShootRecordView
import com.taobao.tixel.magicwand.business.shoot.common.ShootRecordCallback
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.magicwand.common.utils.ResourceUtils
import com.taobao.tixel.magicwand.common.utils.TimeUtils2
import com.taobao.tixel.magicwand.common.view.ViewFactory

class ShootCutRecordView(context: Context,
                      override val callback: RecordCallback) : AbsShootRecordView(context, callback) {

    private val recordButton: RecordBtnView = RecordBtnView(context)
    private val mTvTipView: TextView = ViewFactory.createSingleLineTextView(context, ThemeConstants.color99FFFFFF, 14)
    private val mTvIntroView: TextView = ViewFactory.createSingleLineTextView(context, ThemeConstants.color99FFFFFF, 14)

    init {
        initRecordButton()
        initTipView()
        initIntroView()

        adjustBottomMargins()
    }

    private fun initRecordButton() {
        // The button width is two thirds of the screen width using integer arithmetic, for example
        // 1080 * 2 / 3 = 720 px.
        val params = LayoutParams((ThemeConstants.screenWidth * 2 / 3), ThemeConstants
                .dimen72Dp)
        params.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
        // The margin is the screen height left below a full-width 16:9 portrait area, plus dp30.
        // For 1080x2340 this gives 2340 - 1920 = 420 px plus dp30. The 9f keeps the division in
        // floating point, whereas integer 16 / 9 would give 1.
        params.bottomMargin = ThemeConstants.screenHeight - (ThemeConstants.screenWidth * (16 / 9f)).toInt() + ThemeConstants.dp30
        addView(recordButton, params)
        recordButton.setButton(false)
        recordButton.setOnClickListener(RecordClickListener(this))
    }

    private fun initTipView() {
        mTvTipView.text = ResourceUtils.getString(R.string.shoot_cut_record_tip)
        val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
        params.bottomMargin = ThemeConstants.dimen40Dp
        addView(mTvTipView, params)
    }

    private fun initIntroView() {
        mTvIntroView.text = ResourceUtils.getString(R.string.shoot_cut_intro_title)
        val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
        params.bottomMargin = ThemeConstants.dimen16Dp
        mTvIntroView.gravity = Gravity.CENTER
        mTvIntroView.setOnClickListener(ShootCutBackClickListener(this))
        addView(mTvIntroView, params)
    }

    fun adjustBottomMargins() {
        // This is the same leftover height as in initRecordButton, kept as a float in pixels.
        val bottomMargin = ThemeConstants.screenHeight - (ThemeConstants.screenWidth * (16 / 9f))
        // Only screens with a small leftover height get new margins; otherwise the margins set in
        // the init methods stay. For 1080x2040 the leftover is 2040 - 1920 = 120, so the tip sits
        // at 120 + dp44, the intro at 120 + dp20 and the button at 120 + dimen90Dp.
        if (bottomMargin < 180) {
            var params = mTvTipView.layoutParams as LayoutParams
            params.bottomMargin = bottomMargin.toInt() + ThemeConstants.dp44
            params = mTvIntroView.layoutParams as LayoutParams
            params.bottomMargin = bottomMargin.toInt() + ThemeConstants.dp20
            params = recordButton.layoutParams as LayoutParams
            params.bottomMargin = bottomMargin.toInt() + ThemeConstants.dimen90Dp
        }
    }

    fun showUploadingState() {
        // The current time is inserted into the upload tip format string.
        val time = TimeUtils2.getCurrentTime()
        mTvTipView.text = String.format(ResourceUtils.getString(R.string.shoot_cut_upload_tip), time)
        mTvIntroView.text = ResourceUtils.getString(R.string.shoot_cut_cuting_tip)
        mTvIntroView.visibility = View.VISIBLE

        // setCompoundDrawables draws a drawable at the bounds it already has, so the icon is given
        // a 16dp square first.
        val drawable = resources.getDrawable(R.drawable.ic_shoot_cut_cloud)
        drawable.setBounds(0, 0, ThemeConstants.dimen16Dp, ThemeConstants.dimen16Dp)
        mTvIntroView.compoundDrawablePadding = ThemeConstants.dimen3Dp
        mTvIntroView.setCompoundDrawables(drawable, null, null, null)

    }

    /**
     * All three controls hide or show together, and an analytics event is sent on every call,
     * whether hiding or showing.
     */
    fun setControlsHidden(hidden: Boolean) {
        recordButton.visibility = if (hidden) GONE else View.VISIBLE
        mTvTipView.visibility = if (hidden) GONE else View.VISIBLE
        mTvIntroView.visibility = if (hidden) GONE else View.VISIBLE

        AnalyticsTracker.trackLiveRemakeComposition()
    }

    fun setRecordingState(recording: Boolean) {
        recordButton.setButton(recording)
        // While recording only the intro line is hidden; the tip line stays visible.
        mTvIntroView.visibility = if (recording) GONE else View.VISIBLE
    }

    /**
     * This changes only the button and leaves the tip and intro lines as they are.
     */
    fun setRecordBtnVisibility(visible: Boolean) {
        recordButton.visibility = if (visible) View.VISIBLE else GONE
    }

    /**
     * The duration string is passed through unchanged and shown with a bullet prefix.
     */
    fun updateDuration(duration: String) {
        recordButton.setRecordDuration(duration)
    }

    /**
     * This adds a record-click hook to ShootRecordCallback, and the view's callback must implement
     * it.
     */
    interface RecordCallback : ShootRecordCallback {
        fun onRecordClick()
    }
}
