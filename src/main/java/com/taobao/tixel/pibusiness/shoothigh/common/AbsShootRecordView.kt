/*
 * Builds the shooting screen as a black FrameLayout whose children are added only when setupViews
 * runs. These are the camera SurfaceView with a CoverView overlay sized from CameraConfig's scale,
 * a recording tip, reverse and safe-area icons, a settings column on the right, and a title bar
 * with a close button. Taps go to ShootRecordCallback, either by settings item type or through
 * separate click listener classes. hideControls and showControls swap the controls for the
 * recording tip. showPermissionTip lays a centered permission prompt over the view, which
 * resetViews hides before rebuilding. Subclasses finish setup in onViewReady.
 */
package com.taobao.tixel.pibusiness.shoothigh.common

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.taobao.tixel.pibusiness.R
import com.taobao.tixel.pibusiness.shoothigh.camera.CameraConfig
import com.taobao.tixel.pibusiness.shoothigh.common.settings.SettingItem
import com.taobao.tixel.pibusiness.shoothigh.common.settings.SettingsContainer
import com.taobao.tixel.pifoundation.ui.ConfigRegistry
import com.taobao.tixel.pifoundation.util.Dimens
import com.taobao.tixel.pifoundation.util.DrawableFactory
import com.taobao.tixel.pifoundation.util.style.ScreenUtil2
import com.taobao.tixel.piuikit.common.UiViewFactory
import kotlin.jvm.internal.Ref

/**
 * The constructor only paints the background, and rightContainer is lateinit, so hideControls,
 * showControls and setSettingsData throw until setupViews has run.
 */
abstract class AbsShootRecordView(context: Context, open val callback: ShootRecordCallback) : FrameLayout(context) {

    /**
     * Camera preview surface; getPreviewViewHeight reports its measured height, which is zero
     * before layout.
     */
    val mSurfaceView = SurfaceView(context)

    /**
     * Null until the first showPermissionTip builds the prompt, which later calls reuse.
     */
    private var permissionLayout: LinearLayout? = null

    private var recordingTipIcon = UiViewFactory.createImageView(context,
            R.drawable.ic_shoot_recording_tip)

    var mCoverView: CoverView = CoverView(context)

    private val closeIcon = UiViewFactory.createImageView(context, R.drawable.qinpai_ic_close)

    private val reverseIcon = UiViewFactory.createImageView(context, R.drawable.ic_camera_reverse)

    private val safeAreaIcon = UiViewFactory.createImageView(context, R.drawable.ic_camera_safearea)

    internal lateinit var rightContainer: SettingsContainer

    /**
     * Holds the items last given to setSettingsData; the settings callback indexes into it by
     * position.
     */
    private val settingsList: MutableList<SettingItem> = ArrayList()

    init {
        initView()
    }

    private fun addTitleView() {

        val titleV = View(context).apply {
            setBackgroundResource(R.drawable.ic_shootcut_title_bg)
        }
        // Added last in setupViews, so the title bar and close icon draw above the preview.
        addView(titleV, ViewGroup.LayoutParams.MATCH_PARENT, Dimens.dimen45dp)

        closeIcon.apply {
            setOnClickListener(CloseClickListener(this@AbsShootRecordView))
        }

        val lp = LayoutParams(Dimens.dimen32dp, Dimens.dimen32dp)
        lp.topMargin = Dimens.dimen10dp
        lp.leftMargin = Dimens.dp8
        addView(closeIcon, lp)
    }

    private fun addPreviewViews() {

        // Preview height is screen width times scale. On a 1080 px wide screen with scale 4/3 the
        // preview is 1440 px tall, and because that is below 16:9 it is pushed down by dimen56dp.
        // A 16:9 or taller preview starts at the top.
        val scale = CameraConfig.INSTANCE.scale
        val lp = LayoutParams(Dimens.screenWidth, (Dimens.screenWidth * scale).toInt())
        if (scale < 16f / 9f) {
            lp.topMargin = Dimens.dimen56dp
        }

        addView(mSurfaceView, lp)
        // CoverView shares the same params so it overlays the surface exactly; its mask starts
        // off.
        addView(mCoverView, lp)
        mCoverView.setMaskView(false)
    }

    private fun addRecordingTip() {
        val lp = LayoutParams(ScreenUtil2.dip2px(context, 106f),
                Dimens.dimen25dp)
        lp.leftMargin = Dimens.dimen16dp
        lp.topMargin = Dimens.dimen16dp
        addView(recordingTipIcon, lp)
    }


    private fun addRightView() {
        rightContainer = SettingsContainer(context).apply {
            // Positions outside the list are ignored. Otherwise the item's type picks the action:
            // 1 filter, 2 preview, 3 flash, 4 music, 5 switch camera, and any other type does
            // nothing.
            callback = { position ->
                if (position >= 0 && position < settingsList.size) {
                    val item = settingsList[position]
                    when (item.type) {
                        1 -> {
                            this@AbsShootRecordView.callback.onFilterClick()
                        }

                        2 -> {

                            this@AbsShootRecordView.callback.onPreviewClick()
                        }
                        3 -> {
                            this@AbsShootRecordView.callback.onFlashClick()
                        }
                        4 -> {
                            this@AbsShootRecordView.callback.onMusicClick()
                        }
                        5 -> {
                            this@AbsShootRecordView.callback.onSwitchCameraClick()
                        }else ->{

                    }
                    }
                }

            }
            setBackground(DrawableFactory.createSolidRoundedGradient(Dimens.colorHex99000000, Dimens.dimen40dp))
        }


        val lp = LayoutParams(Dimens.dp60, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.RIGHT
            topMargin = Dimens.dimen80dp
            rightMargin = Dimens.dimen16dp
        }

        addView(rightContainer, lp)
    }

    /**
     * Repeats the sizing from addPreviewViews for the current CameraConfig scale, resizing surface
     * and cover together after the aspect ratio changes.
     */
    fun updatePreviewLayout() {
        val scale = CameraConfig.INSTANCE.scale
        val lp = LayoutParams(Dimens.screenWidth, (Dimens.screenWidth * scale).toInt())
        if (scale < 16f / 9f) {
            lp.topMargin = Dimens.dimen56dp
        }
        mSurfaceView.layoutParams = lp
        mCoverView.layoutParams = lp
    }

    private fun addReverseView() {
        reverseIcon.scaleType = ImageView.ScaleType.CENTER_INSIDE
        val lp = LayoutParams(Dimens.dimen32dp, Dimens.dimen32dp)
        lp.gravity = Gravity.RIGHT
        lp.topMargin = Dimens.dp12
        lp.rightMargin = Dimens.dimen90dp
        addView(reverseIcon, lp)

        reverseIcon.setOnClickListener(RecordCallbackClickListener(this))


    }

    private fun addSafeAreaView() {
        safeAreaIcon.scaleType = ImageView.ScaleType.CENTER_INSIDE
        // The grid-line flag lives in a Ref, so the listener keeps one mutable value across
        // clicks.
        val isShowGridLine = Ref.BooleanRef()
        isShowGridLine.element = false

        val lp = LayoutParams(Dimens.dp30, Dimens.dp30)
        lp.gravity = Gravity.RIGHT
        lp.rightMargin = Dimens.dimen32dp
        lp.topMargin = Dimens.dimen14dp
        addView(safeAreaIcon, lp)

        safeAreaIcon.setOnClickListener(SafeAreaToggleListener(safeAreaIcon, this,
                isShowGridLine))
    }


    private fun initView() {

        setBackgroundColor(Color.BLACK)
    }

    abstract fun onViewReady()

    /**
     * Recording mode: among these views only the recording tip stays visible.
     */
    fun hideControls() {
        rightContainer.visibility = GONE
        recordingTipIcon.visibility = VISIBLE
        closeIcon.visibility = GONE
        reverseIcon.visibility = GONE
        safeAreaIcon.visibility = GONE
    }

    fun showControls() {
        rightContainer.visibility = VISIBLE
        recordingTipIcon.visibility = GONE
        closeIcon.visibility = VISIBLE
        reverseIcon.visibility = VISIBLE
        safeAreaIcon.visibility = VISIBLE
    }

    /**
     * The list is a val read by the settings callback, so it is refilled in place before the
     * container redraws.
     */
    fun setSettingsData(list: List<SettingItem>) {
        settingsList.clear()
        settingsList.addAll(list)
        rightContainer.updateItems(settingsList)
    }

    /**
     * The call order sets stacking: later views draw over earlier ones, so the preview sits at the
     * bottom and the title bar on top.
     */
    open fun setupViews() {
        addPreviewViews()
        addRecordingTip()
        addReverseView()
        addSafeAreaView()
        addRightView()
        addTitleView()
        showControls()
        onViewReady()
    }

    /**
     * Hides the permission prompt, if one was built, then builds the screen views.
     */
    open fun resetViews() {
        permissionLayout?.visibility = GONE
        setupViews()
    }

    /**
     * A prompt that was already built is simply shown again, and the method returns.
     */
    open fun showPermissionTip() {
        permissionLayout?.let {
            it.visibility = VISIBLE
            return
        }
        val permissionLayout = LinearLayout(context)
        permissionLayout.orientation = LinearLayout.VERTICAL
        this@AbsShootRecordView.permissionLayout = permissionLayout

        // The offsets split the text at its two spaces: characters 3 to 5 are white, and the parts
        // before and after are gray, matching the text view's color.
        val tipStr = SpannableString("开启 相机 权限才能拍摄哦")
        tipStr.setSpan(ForegroundColorSpan(Dimens.colorHexAAAAAA), 0, 2,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        tipStr.setSpan(ForegroundColorSpan(Color.WHITE), 3, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        tipStr.setSpan(ForegroundColorSpan(Dimens.colorHexAAAAAA), 6, 13,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val topTip = UiViewFactory.createTextView(context, Dimens.colorHexAAAAAA, 16)
        topTip.text = tipStr
        topTip.gravity = Gravity.CENTER_HORIZONTAL
        permissionLayout.addView(topTip,
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT))

        val toP = UiViewFactory.createTextView(context, Color.WHITE, 16)
        toP.text = "去开启权限"

        toP.background = DrawableFactory.createSolidRoundedGradient(
                ConfigRegistry.config.themeColor,
                Dimens.dimen17dp)
        toP.gravity = Gravity.CENTER
        toP.setOnClickListener(CallbackActionClickListener(this@AbsShootRecordView))
        val stp = LinearLayout.LayoutParams(Dimens.dimen120dp,
                Dimens.dimen34dp)
        stp.topMargin = Dimens.dimen16dp
        stp.gravity = Gravity.CENTER_HORIZONTAL
        permissionLayout.addView(toP, stp)

        val lp3 = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        // Centered in the frame, above every view added earlier.
        lp3.gravity = Gravity.CENTER
        addView(permissionLayout, lp3)

    }

    fun getPreviewViewHeight(): Int {
        return mSurfaceView.height
    }

}
