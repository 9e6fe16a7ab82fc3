/*
 * Builds the shoot-high recording overlay in code: a record button, a red rounded duration label,
 * a merge button, an optional one-key template entry, and a full-size player panel with a back
 * button and a play icon. The lower controls use one margin formula: screen height minus the
 * height of a 16:9 preview at full width, plus a per-control offset, with a floor based on
 * recordBottomOffset. The caller drives state through setRecording, setSureVisible, setDuration,
 * setControlsVisible and showVideoView/clearVideoView. mSureVisible records whether merge controls
 * were unlocked, and setControlsVisible(false) reads it to decide what comes back. Clicks go to
 * listener objects that receive this view.
 */
package com.taobao.tixel.magicwand.business.shoothigh

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.business.shoot.common.AbsShootRecordView
import com.taobao.tixel.magicwand.business.shootcut.AnalyticsTracker
import com.taobao.tixel.magicwand.common.config.QinpaiConfig as AppConfig
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.magicwand.common.utils.ResourceUtils
import com.taobao.tixel.magicwand.common.view.ViewFactory
import com.taobao.tixel.util.drawable.DrawableUtils

class ShootHighRecordView(context: Context, callback: ShootHighCallback) : AbsShootRecordView(context, callback) {
    private val mCallback: ShootHighCallback = callback
    /**
     * setRecording swaps this image between the start and default drawables.
     */
    private val mRecordBtnView: ImageView = ViewFactory.createImageView(context, R.drawable.ic_shoot_high_record_btn_default)
    private val mDurationView = ViewFactory.createSingleLineTextView(context, Color.WHITE, 14)
    private val mSureView = ViewFactory.createSingleLineTextView(context, Color.WHITE, 14)
    private var mBottomView: View? = null
    private lateinit var mVideoViewContainer: FrameLayout
    private lateinit var mVideoPlayerArea: FrameLayout
    private lateinit var mPlayIcon: ImageView

    /**
     * Set to true by any setRecording(false) call or by setSureVisible(true).
     * setControlsVisible(false) reads it to decide whether the duration, merge, one-key and bottom
     * views return.
     */
    private var mSureVisible = false
    /**
     * This stays null unless addOneKeyTemplateView runs with the config enabled, so every use is
     * null-safe.
     */
    private var mOneKeyView: TextView? = null

    /**
     * Each init step calls addView, and FrameLayout draws later children on top, so the player
     * area covers the earlier controls when it is visible. Views added later by setBottomView or
     * addOneKeyTemplateView draw above it.
     */
    init {
        initRecordButton()
        initDurationView()
        initSureView()
        initVideoPlayerArea()
    }

    private fun initRecordButton() {
        val recordParams = FrameLayout.LayoutParams(ThemeConstants.dimen100Dp, ThemeConstants.dimen100Dp)
        recordParams.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
        // Example: on a 1080x2340 px screen the 16:9 preview is 1920 px tall, so the margin is 420
        // px plus 40dp. On a 1080x1920 screen the gap is 0, 40dp is under the floor, and 136dp is
        // used.
        recordParams.bottomMargin = (ThemeConstants.screenHeight - (ThemeConstants.screenWidth * 1.7777778f).toInt() + ThemeConstants.dimen40Dp)
                .coerceAtLeast(recordBottomOffset + ThemeConstants.dimen36Dp)
        addView(mRecordBtnView, recordParams)
        mRecordBtnView.setOnClickListener(RecordButtonClickListener(this))
    }


    private fun initDurationView() {
        // This uses the same formula with a 10dp offset and a 100dp floor. The 24dp-tall label
        // therefore fills the band just under the record button, for example 100dp to 124dp under
        // a button starting at 136dp.
        val durationParams = FrameLayout.LayoutParams(ThemeConstants.dimen78Dp, ThemeConstants.dp24)
        durationParams.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
        durationParams.bottomMargin = (ThemeConstants.screenHeight - (ThemeConstants.screenWidth * 1.7777778f).toInt() + ThemeConstants.dimen10Dp)
                .coerceAtLeast(recordBottomOffset)
        mDurationView.visibility = View.GONE
        mDurationView.gravity = Gravity.CENTER
        val drawable = DrawableUtils.createSolidRoundRect(ThemeConstants.colorFB393F, ThemeConstants.dp12)
        mDurationView.setBackgroundDrawable(drawable)
        addView(mDurationView, durationParams)
    }

    private fun initSureView() {
        val sureParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        sureParams.gravity = Gravity.RIGHT or Gravity.BOTTOM
        sureParams.rightMargin = ThemeConstants.dimen50Dp
        sureParams.bottomMargin = (ThemeConstants.screenHeight - (ThemeConstants.screenWidth * 1.7777778f).toInt() + ThemeConstants.dimen50Dp)
                .coerceAtLeast((recordBottomOffset + ThemeConstants.dimen40Dp))
        val nextDrawable = resources.getDrawable(R.drawable.ic_shoot_next)
        // setCompoundDrawables uses the bounds already set on the drawable, unlike the
        // WithIntrinsicBounds variant, so the icon is drawn at 32dp above the text.
        nextDrawable.setBounds(0, 0, ThemeConstants.dimen32Dp, ThemeConstants.dimen32Dp)
        mSureView.gravity = Gravity.CENTER
        mSureView.text = ResourceUtils.getString(R.string.merge_video)
        mSureView.compoundDrawablePadding = ThemeConstants.dimen3Dp
        mSureView.setCompoundDrawables(null, nextDrawable, null, null)
        mSureView.visibility = View.GONE
        mSureView.setOnClickListener(SwitchButtonClickListener(this, nextDrawable))
        addView(mSureView, sureParams)
    }


    private fun initVideoPlayerArea() {
        mVideoPlayerArea = FrameLayout(context)
        mVideoPlayerArea.visibility = View.GONE
        val videoAreaParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // The panel stops recordBottomOffset above the bottom edge, which leaves a 100dp strip
        // outside the player.
        videoAreaParams.bottomMargin = recordBottomOffset
        addView(mVideoPlayerArea, videoAreaParams)
        mVideoViewContainer = FrameLayout(context)
        mVideoPlayerArea.addView(mVideoViewContainer, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
        val resetBtnView = ViewFactory.createTextView(context, Color.WHITE, 16)
        val backDrawable = resetBtnView.resources.getDrawable(R.drawable.ic_back)
        backDrawable.setBounds(0, 0, ThemeConstants.dimen28Dp, ThemeConstants.dimen28Dp)
        resetBtnView.gravity = Gravity.CENTER
        resetBtnView.text = "返回拍摄"
        resetBtnView.compoundDrawablePadding = ThemeConstants.dimen3Dp
        resetBtnView.setCompoundDrawables(backDrawable, null, null, null)
        resetBtnView.setOnClickListener(CenterButtonClickListener(this))
        val resetParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        resetParams.leftMargin = ThemeConstants.dimen15Dp
        resetParams.topMargin = ThemeConstants.dimen21Dp
        mVideoPlayerArea.addView(resetBtnView, resetParams)
        mPlayIcon = ImageView(context)
        mPlayIcon.setImageResource(R.drawable.template_player_play)
        val playParams = FrameLayout.LayoutParams(ThemeConstants.dimen50Dp, ThemeConstants.dimen50Dp)
        playParams.gravity = Gravity.CENTER
        mPlayIcon.visibility = View.GONE
        mVideoPlayerArea.addView(mPlayIcon, playParams)
        // Taps anywhere in the player area outside the back button play or pause the clip.
        mVideoPlayerArea.setOnClickListener(RightButtonClickListener(this))
    }

    private val recordBottomOffset: Int
        get() = ThemeConstants.dimen100Dp

    fun addOneKeyTemplateView() {
        // When the entry is disabled, no view is made and mOneKeyView stays null. Each enabled
        // call adds a new view, and mOneKeyView points to the newest one.
        if (!AppConfig.isOnekeyTemplateEntryShowNew()) {
            return
        }
        val oneKeyDrawable = resources.getDrawable(R.drawable.ic_shoot_onekey_template)
        oneKeyDrawable.setBounds(0, 0, ThemeConstants.dimen32Dp, ThemeConstants.dimen32Dp)
        val onekeyView = ViewFactory.createSingleLineTextView(context, Color.WHITE, 14)
        mOneKeyView = onekeyView
        onekeyView.gravity = Gravity.CENTER
        onekeyView.text = AppConfig.getOnekeyTemplateEntryText()
        onekeyView.compoundDrawablePadding = ThemeConstants.dimen3Dp
        onekeyView.setCompoundDrawables(null, oneKeyDrawable, null, null)
        onekeyView.visibility = View.GONE
        onekeyView.setOnClickListener(LeftButtonClickListener(this, oneKeyDrawable))
        val onekeyParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        onekeyParams.gravity = Gravity.BOTTOM
        onekeyParams.leftMargin = ThemeConstants.dimen50Dp
        // This margin matches the merge button, and the 50dp left margin mirrors its 50dp right
        // margin, so the two sit level on opposite sides.
        onekeyParams.bottomMargin = (ThemeConstants.screenHeight - (ThemeConstants.screenWidth * 1.7777778f).toInt() + ThemeConstants.dimen50Dp)
                .coerceAtLeast((recordBottomOffset + ThemeConstants.dimen40Dp))
        addView(onekeyView, onekeyParams)
    }




    /**
     * This is the reverse of showVideoView: it detaches the player view and hides the whole panel,
     * including the back button and play icon.
     */
    fun clearVideoView() {
        mVideoViewContainer.removeAllViews()
        mVideoPlayerArea.visibility = View.GONE
    }

    fun showPlayIcon() {
        mPlayIcon.visibility = View.VISIBLE
    }

    fun hidePlayIcon() {
        mPlayIcon.visibility = View.GONE
    }

    fun showVideoView(videoView: View) {
        mVideoPlayerArea.visibility = View.VISIBLE
        // Clearing first keeps at most one video view in the container. A view that is still
        // attached to another parent makes addView throw.
        mVideoViewContainer.removeAllViews()
        mVideoViewContainer.addView(videoView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
    }

    fun setBottomView(bottomView: View) {
        mBottomView = bottomView
        val bottomParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ThemeConstants.dimen80Dp)
        bottomParams.gravity = Gravity.BOTTOM
        bottomParams.bottomMargin = ThemeConstants.dimen10Dp
        // bottomView must be a ViewGroup whose first child has FrameLayout.LayoutParams, or a cast
        // fails. That child's own bottom margin is zeroed because the outer params already give a
        // 10dp margin.
        val group = bottomView as ViewGroup
        val tapView = group.getChildAt(0)
        val tapParams = tapView.layoutParams as FrameLayout.LayoutParams
        tapParams.bottomMargin = 0
        addView(bottomView, bottomParams)
    }

    override val callback: ShootHighCallback
        get() = mCallback

    /**
     * visible = true hides every control. visible = false shows the record button, and shows the
     * duration, merge, one-key and bottom views only if mSureVisible is set. Tracking fires on
     * every call.
     */
    fun setControlsVisible(visible: Boolean) {
        if (visible) {
            mSureView.visibility = View.GONE
            mOneKeyView?.visibility = View.GONE
            mRecordBtnView.visibility = View.GONE
            mDurationView.visibility = View.GONE
            mBottomView?.visibility = View.GONE
        } else {
            if (mSureVisible) {
                mDurationView.visibility = View.VISIBLE
                mSureView.visibility = View.VISIBLE
                mOneKeyView?.visibility = View.VISIBLE
                mBottomView?.visibility = View.VISIBLE
            } else {
                // When mSureVisible is false, only the duration label and the bottom view are
                // hidden; the merge and one-key views keep their current visibility.
                mDurationView.visibility = View.GONE
                mBottomView?.visibility = View.GONE
            }
            mRecordBtnView.visibility = View.VISIBLE
        }

        AnalyticsTracker.trackDirectComposition()
    }

    fun setRecording(recording: Boolean) {
        // Any stop of recording unlocks mSureVisible, so a later setControlsVisible(false)
        // restores the merge controls.
        if (!recording) {
            mSureVisible = true
        }
        if (recording) {
            // The label resets to zeros at each start; setDuration supplies later values.
            mDurationView.text = "00:00:00"
            mDurationView.visibility = View.VISIBLE
            mSureView.visibility = View.GONE
            mOneKeyView?.visibility = View.GONE
            mBottomView?.visibility = View.GONE
            hideControls()
        } else {
            mBottomView?.visibility = View.VISIBLE
            showControls()
        }
        if (!mSureVisible && !recording) {
            mRecordBtnView.visibility = View.GONE
        } else {
            mRecordBtnView.visibility = View.VISIBLE
        }
        mRecordBtnView.setImageResource(if (recording) R.drawable.ic_shoot_high_record_btn_start
        else R.drawable.ic_shoot_high_record_btn_default)
    }

    /**
     * Hiding also hides the duration label, but showing does not bring it back; that is left to
     * setDuration or setControlsVisible.
     */
    fun setSureVisible(visible: Boolean) {
        mSureVisible = visible
        if (mSureVisible) {
            mSureView.visibility = View.VISIBLE
            mOneKeyView?.visibility = View.VISIBLE
        } else {
            mSureView.visibility = View.GONE
            mOneKeyView?.visibility = View.GONE
            mDurationView.visibility = View.GONE
        }
    }

    fun setRecordBtn(visible: Boolean) {
        mRecordBtnView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Each call makes the label visible again, even after setSureVisible(false) has hidden it.
     */
    fun setDuration(duration: String) {
        mDurationView.text = duration
        mDurationView.visibility = View.VISIBLE
    }
}
