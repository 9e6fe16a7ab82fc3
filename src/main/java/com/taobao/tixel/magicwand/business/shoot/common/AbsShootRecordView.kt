/*
 * Builds the shared overlay for a camera shooting screen on a FrameLayout: a SurfaceView preview
 * with a CoverView on top, a recording tip, close, reverse and safe-area buttons, a rounded
 * settings column on the right, and a title bar. The init block calls initView, which adds every
 * child in a fixed order and then shows the idle controls. Preview size comes from
 * CameraConfig.configRatio, used as height over width. Taps in the settings column are mapped
 * through settingsList to an itemId and sent to callback, and hideControls and showControls switch
 * between the recording and idle layouts.
 */
package com.taobao.tixel.magicwand.business.shoot.common

import android.content.Context
import android.view.Gravity
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.business.camera.CameraConfig
import com.taobao.tixel.magicwand.business.shoot.common.settings.SettingItem
import com.taobao.tixel.magicwand.business.shoot.common.settings.SettingsContainer
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.magicwand.common.view.ViewFactory
import com.taobao.tixel.util.drawable.DrawableUtils
import com.taobao.tixel.util.drawable.ScreenUtils
import kotlin.jvm.internal.Ref

abstract class AbsShootRecordView(context: Context, open val callback: ShootRecordCallback) : FrameLayout(context) {
    val mSurfaceView = SurfaceView(context)
    private var tipView: ImageView = ViewFactory.createImageView(context, R.drawable.ic_shoot_recording_tip)
    var mCoverView = CoverView(context)
    private val mReverseView = ViewFactory.createImageView(context, R.drawable.ic_camera_reverse)
    private val mSafeAreaView = ViewFactory.createImageView(context, R.drawable.ic_camera_safearea)
    private val mCloseView = ViewFactory.createImageView(context, R.drawable.ic_close)
    /**
     * Assigned in addRightView during init; setSettingsData, hideControls and showControls depend
     * on it already being set.
     */
    internal lateinit var mRightContainer: SettingsContainer

    /**
     * Kept in the order given to the container, so a tapped index maps back to its item.
     */
    private var settingsList: MutableList<SettingItem> = mutableListOf()
    /**
     * All fields declared above are initialised before this block runs, so initView can use them.
     */
    init {
        initView()
    }

    private fun addTitleView() {
        val titleBarView = View(context)
        titleBarView.setBackgroundResource(R.drawable.ic_shootcut_title_bg)
        addView(titleBarView, ViewGroup.LayoutParams.MATCH_PARENT, ThemeConstants.dimen45Dp)

        mCloseView.setOnClickListener(RecordViewCloseClickListener(this))
        val lp = LayoutParams(ThemeConstants.dimen32Dp, ThemeConstants.dimen32Dp)
        lp.leftMargin = ThemeConstants.dp8
        lp.topMargin = ThemeConstants.dimen10Dp
        addView(mCloseView, lp)
    }

    private fun addPreviewViews() {
        val aspectRatio: Float = CameraConfig.configRatio
        // Height is ratio times screen width; with a ratio of 4/3 and a width of 1080 px the
        // preview is 1440 px tall, and because 1.33 is below 16/9 it also gets the 56dp top
        // margin.
        val lp = LayoutParams(ThemeConstants.screenWidth, ((aspectRatio * ThemeConstants.screenWidth).toInt()))
        //小于16:9, 留出位置给顶部
        if (aspectRatio < 16 / 9f) {
            lp.topMargin = ThemeConstants.dimen56Dp
        }
        addView(mSurfaceView, lp)
        // The cover view reuses the same params, so it lies exactly over the preview.
        addView(mCoverView, lp)
    }

    private fun addTipView() {
        val lp = LayoutParams(ScreenUtils.dip2px(context, 106f), ThemeConstants.dimen25Dp)
        lp.leftMargin = ThemeConstants.dimen16Dp
        lp.topMargin = ThemeConstants.dimen16Dp
        addView(tipView, lp)
    }

    private fun addRightView() {
        mRightContainer = SettingsContainer(context)
        mRightContainer.setCallback { index ->
            if (index in 0..(settingsList.size - 1)) {
                val itemId = settingsList[index].itemId
                when (itemId) {
                    1 -> callback.onMusicClick()
                    2 -> callback.onBeautyClick()
                    3 -> callback.onFilterClick()
                    4 -> callback.onStickerClick()
                    5 -> callback.onAdjustClick()
                }
            }
        }

        mRightContainer.background = DrawableUtils.createSolidRoundRect(ThemeConstants.color99000000, ThemeConstants.dimen40Dp)
        val lp = LayoutParams(ThemeConstants.dp60, LayoutParams.WRAP_CONTENT)
        lp.gravity = Gravity.RIGHT
        lp.topMargin = ThemeConstants.dimen80Dp
        lp.rightMargin = ThemeConstants.dimen16Dp
        addView(mRightContainer, lp)
    }

    private fun addReverseView() {
        mReverseView.scaleType = ImageView.ScaleType.CENTER_INSIDE
        val lp = LayoutParams(ThemeConstants.dimen32Dp, ThemeConstants.dimen32Dp)
        lp.gravity = Gravity.RIGHT
        lp.topMargin = ThemeConstants.dp12
        lp.rightMargin = ThemeConstants.dimen90Dp
        addView(mReverseView, lp)

        mReverseView.setOnClickListener(RecordViewCallbackClickListener(this))
    }

    private fun addSafeAreaView() {
        mSafeAreaView.scaleType = ImageView.ScaleType.CENTER_INSIDE
        // The listener receives the boolean value held in the reference at this point, which is
        // false.
        val isShow = Ref.BooleanRef()
        isShow.element = false
        mSafeAreaView.setOnClickListener(SafeAreaToggleListener(mSafeAreaView, this, isShow.element))
        val lp = LayoutParams(ThemeConstants.dp30, ThemeConstants.dp30)
        lp.gravity = Gravity.RIGHT
        lp.rightMargin = ThemeConstants.dimen32Dp
        lp.topMargin = ThemeConstants.dimen14Dp
        addView(mSafeAreaView, lp)
    }

    /**
     * Repeats the sizing in addPreviewViews and should be called after CameraConfig.configRatio
     * changes so both preview layers are resized together.
     */
    fun updatePreviewLayout() {
        val aspectRatio: Float = CameraConfig.configRatio
        val lp = LayoutParams(ThemeConstants.screenWidth, (aspectRatio * ThemeConstants.screenWidth).toInt())
        //小于16:9, 留出位置给顶部
        if (aspectRatio < 16 / 9f) {
            lp.topMargin = ThemeConstants.dimen56Dp
        }
        mSurfaceView.setLayoutParams(lp)
        mCoverView.setLayoutParams(lp)
    }

    /**
     * Recording layout: only the tip is shown, while the title bar background and preview stay as
     * they are.
     */
    fun hideControls() {
        mRightContainer.visibility = GONE
        tipView.visibility = VISIBLE
        mCloseView.visibility = GONE
        mReverseView.visibility = GONE
        mSafeAreaView.visibility = GONE
    }

    fun showControls() {
        mRightContainer.visibility = VISIBLE
        tipView.visibility = GONE
        mCloseView.visibility = VISIBLE
        mReverseView.visibility = VISIBLE
        mSafeAreaView.visibility = VISIBLE
    }

    /**
     * Reads the laid-out height, so it is 0 until the first layout pass has run.
     */
    val previewViewHeight: Int
        get() = mSurfaceView.height

    /**
     * Every call adds a full new set of children, so it is meant to run only once, from init.
     */
    fun initView() {
        addPreviewViews()
        addTipView()
        addReverseView()
        addSafeAreaView()
        addRightView()
        // FrameLayout draws children in the order they were added, so the title bar and close
        // button go last to sit above the preview.
        addTitleView()
        showControls()
    }

    /**
     * The caller's list is copied, so later changes to it do not shift the index-to-item mapping
     * used by the container callback.
     */
    fun setSettingsData(list: List<SettingItem>) {
        settingsList.clear()
        settingsList.addAll(list)
        mRightContainer.setItems(settingsList)
    }
}
