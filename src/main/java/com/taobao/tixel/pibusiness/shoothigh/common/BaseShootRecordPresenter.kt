/*
 * Drives a camera shooting screen: it runs a RecordCameraController through the page lifecycle,
 * checks camera and microphone permissions, and opens the dialogs behind each click. The lifecycle
 * runs in this order. onCreate keeps the screen on and loads the saved filter. onEnterScope checks
 * camera permission, and once it is granted startCameraPreview builds the camera once through
 * initCamera, then starts and resumes it. onExitScope pauses the camera and onDestroy releases it.
 * adjustItems holds per-action copies of ShootDataLists items that the dialogs read and edit.
 * Subclasses supply the view, page name, settings items and record-tick handling.
 */
package com.taobao.tixel.pibusiness.shoothigh.common

import com.taobao.tixel.magicwand.business.shoot.common.AdjustAction

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import androidx.core.app.ActivityCompat
import com.taobao.qui.feedBack.WarningDialog
import com.taobao.taopai.business.util.TpPermissionUtil
import com.taobao.tixel.api.media.camera.CameraController
import com.taobao.tixel.pibusiness.AppResources
import com.taobao.tixel.pibusiness.common.utils.PermissionUtils
import com.taobao.tixel.pibusiness.edit.adjust.ColorAdjustUtil
import com.taobao.tixel.pibusiness.shoothigh.ShootHighTracker
import com.taobao.tixel.pibusiness.shoothigh.camera.CameraConfig
import com.taobao.tixel.pibusiness.shoothigh.camera.CameraOverlayHelper
import com.taobao.tixel.pibusiness.shoothigh.camera.DelayedRunner
import com.taobao.tixel.pibusiness.shoothigh.camera.RecordCameraController
import com.taobao.tixel.pibusiness.shoothigh.common.filter.ShootFilterBean
import com.taobao.tixel.pibusiness.shoothigh.common.filter.ShootFilterDialog
import com.taobao.tixel.pibusiness.shoothigh.common.settings.SettingItem
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.pifoundation.util.ResourceUtils
import com.taobao.tixel.pifoundation.util.ToastUtils
import com.taobao.tixel.pifoundation.util.permission.PermissionGroups
import com.taobao.tixel.pifoundation.util.style.ScreenUtil2
import com.taobao.tixel.pifoundation.util.style.ViewUtils

/**
 * Acts as its own camera capture callback, record listener and ShootRecordCallback, so the
 * controller and view report back into this class.
 */
abstract class BaseShootRecordPresenter(context: Context) : BasePresenter2(context), RecordCameraController.CaptureCallback, RecordCameraController.RecordListener, ShootRecordCallback {
    /**
     * Written only when article mode takes a picture in toggleRecording.
     */
    protected var takePictureTime: Long = 0
        private set

    /**
     * True from onExitScope until the next onEnterScope.
     */
    private var paused = false
    /**
     * Set by onRecordStart. recordEndTime is not written in this class.
     */
    var recordStartTime: Long = 0
    var recordEndTime: Long = 0

    /**
     * Null until initCamera runs. Handlers that use !! on it need the camera created first.
     */
    var cameraController: RecordCameraController? = null
        private set
    /**
     * Assigned in initCamera. onCameraReady with code 300 reads it, so that callback must not come
     * before initCamera.
     */
    internal lateinit var cameraOverlayHelper: CameraOverlayHelper
    /**
     * 1, 2 and 3 stand for 3:4, 1:1 and 16:9. Any other value, including the default 0, stands for
     * 9:16.
     */
    private var aspectRatio = 0
    internal var beautyDialog: AdjustDialog? = null
    internal var adjustDialog: AdjustDialog? = null
    protected var isCameraInitialized = false
        private set
    /**
     * Not set in this class. While it is false, onRecordBtnClick checks microphone permission
     * before each record.
     */
    var audioPermissionGranted = false
    /**
     * Keeps the camera permission request to one per presenter. Later denied checks return
     * quietly.
     */
    private var cameraPermissionRequested = false
    private var filterDialog: ShootFilterDialog? = null
    /**
     * When true, the record button takes a picture instead of starting or stopping video.
     */
    protected var isArticleMode = false
    val settingsStore: ShootSettings = ShootSettings()
    private val recordTimer: DelayedRunner = DelayedRunner()
    var filterBean: ShootFilterBean = ShootFilterBean()
    /**
     * Snapshot of filterBean taken each time the filter dialog opens.
     */
    protected val pendingFilterBean: ShootFilterBean = ShootFilterBean()
    /**
     * Replaced in onPreviewClick by the last selected camera-param item.
     */
    var selectedAdjustId = 3
    val adjustItems: MutableMap<Int, ShootData> = LinkedHashMap()
    /**
     * Only these entries are persisted, by commitAdjustChanges.
     */
    val changedAdjustItems: MutableMap<Int, ShootData> = LinkedHashMap()
    /**
     * Index into the antibanding modes. The default 3 reports as antiflashType 1.
     */
    internal var antibandingMode = 3
    /**
     * createRecordView is called from this base initializer, so it runs before any subclass
     * property is initialized.
     */
    val shootRecordView: AbsShootRecordView = createRecordView()

    /**
     * Does nothing until the camera exists. initCamera passes 15 * 1024 * 1024 = 15728640.
     */
    fun setBitrate(i: Int) {
        cameraController?.setBitrateOverride(i)
    }

    abstract fun createRecordView(): AbsShootRecordView

    /**
     * False when no controller exists yet.
     */
    val isCameraBusy: Boolean
        get() = cameraController?.isIdle == false

    abstract fun getReportPageName(): String

    abstract fun setCoverVisible(visible: Boolean)

    abstract fun setupViews()

    abstract fun getSettingItems(): List<SettingItem>

    abstract fun onRecordTick(startTime: Long, currentTime: Long)

    protected fun isPaused(): Boolean = paused

    /**
     * Maps the mode index to a report code: 0→0, 1→2, 2→3, and anything else →1. For example, the
     * default 3 gives 1.
     */
    val antiflashType: Int
        get() = when (antibandingMode) {
            0 -> 0
            1 -> 2
            2 -> 3
            else -> 1
        }

    /**
     * Builds a new item on every read from the current aspectRatio.
     */
    val aspectRatioSetting: SettingItem
        get() = createAspectRatioSetting(aspectRatio)

    open fun canChangeSize(): Boolean {
        return true
    }

    /**
     * Only stores the value. The camera picks it up in initCamera, or when applyAspectRatio is
     * called.
     */
    protected fun setAspectRatio(i: Int) {
        aspectRatio = i
    }

    /**
     * False when no controller exists yet.
     */
    val isRecording: Boolean
        get() = cameraController?.isRecording == true

    override fun onEnterScope() {
        super.onEnterScope()
        paused = false
        // Runs on every enter, so a camera that is already granted resumes here.
        checkCameraPermission()
    }

    override fun onExitScope() {
        super.onExitScope()
        paused = true
        // Skipped before the first preview, when no camera has been started.
        if (isCameraInitialized) {
            cameraController?.onPagePause()
        }
    }

    /**
     * An empty change map saves nothing. Entries keep their insertion order, which the
     * LinkedHashMap guarantees.
     */
    fun commitAdjustChanges() {
        if (changedAdjustItems.isNotEmpty()) {
            val list = ArrayList<AdjustAction>()
            for ((key, value) in changedAdjustItems) {
                list.add(AdjustAction(key, value.progress, value.isAuto))
            }
            settingsStore.saveAdjustActions(list)
        }
    }

    fun applyCustomParams() {
        settingsStore.loadAdjustActions(ApplyCustomParamsLambda(this))
        val i = settingsStore.getAntibandingMode(mContext)
        // -1 means no antibanding mode is saved, so the camera keeps its own.
        if (i != -1) {
            cameraController?.setAntibandingMode(i)
        }
    }

    override fun onCameraReady(code: Int, controller: CameraController?) {
        // Only code 300 triggers the centre focus. Other codes are ignored.
        if (code == 300) {
            cameraOverlayHelper.focusInCenter()
        }
    }

    override fun onRecordStart() {
        recordStartTime = System.currentTimeMillis()
        // Starts the elapsed-time task with a 500 ms delay. toggleRecording stops the same timer
        // before stopping the record.
        recordTimer.start(ElapsedTickTask(this), 500L)
    }

    /**
     * Returns null for any action that was not loaded in initCamera.
     */
    fun getAdjustItemById(i: Int): ShootData? {
        if (adjustItems.containsKey(i)) {
            return adjustItems[i]
        }
        return null
    }

    /**
     * Every item uses id 1. The label and icon follow the same ratio mapping as aspectRatio.
     */
    private fun createAspectRatioSetting(i: Int): SettingItem {
        return if (i == 1) {
            SettingItem(1, AppResources.DrawableRes2.ratio_3_4, "3:4")
        } else if (i == 2) {
            SettingItem(1, AppResources.DrawableRes2.ratio_1_1, "1:1")
        } else if (i == 3) {
            SettingItem(1, AppResources.DrawableRes2.ratio_16_9, "16:9")
        } else {
            SettingItem(1, AppResources.DrawableRes2.ratio_9_16, "9:16")
        }
    }

    /**
     * Uses !! on the controller in video mode, so it needs initCamera to have run.
     */
    internal fun toggleRecording() {
        if (isArticleMode) {
            takePictureTime = System.currentTimeMillis()
            cameraController?.takePicture()
            return
        }
        if (!cameraController!!.isRecording) {
            cameraController!!.startRecord()
        } else {
            recordTimer.stop()
            cameraController!!.stopRecord()
        }
    }

    private fun readLastConfig() {
        // A null result keeps the current filterBean. A camera that already exists takes the
        // saved filter at once.
        settingsStore.loadFilter { filter: ShootFilterBean? ->
            if (filter != null) {
                filterBean = filter
                cameraController?.applyFilter(filter.path)
                cameraController?.setFilterIntensity(filter.intensity)
            }
        }
    }

    /**
     * Views are reset and set up first because the controller is built on the view's surface.
     * CameraConfig gets the ratio before the controller exists. The overlay helper needs the
     * non-null controller, and it casts the record view to FrameLayout and mContext to Activity.
     */
    private fun initCamera() {
        shootRecordView.resetViews()
        setupViews()
        CameraConfig.INSTANCE.setAspectRatio(aspectRatio)
        val context = mContext as Activity
        val mSurfaceView = shootRecordView.mSurfaceView
        cameraController = RecordCameraController(context, mSurfaceView, this as RecordCameraController.RecordListener)
        cameraController?.setCallback(this)
        cameraOverlayHelper = CameraOverlayHelper(mContext, shootRecordView as FrameLayout, cameraController!!)
        // Adjust and beauty items share one map keyed by action, so a beauty item with the same
        // action replaces the adjust item. The map is filled once, because initCamera only runs
        // before isCameraInitialized is set.
        for (shootData in ShootDataLists.cameraParamItems) {
            adjustItems.put(shootData.action, shootData.copy())
        }
        for (shootData in ShootDataLists.beautyItems) {
            adjustItems.put(shootData.action, shootData.copy())
        }
        ColorAdjustUtil.ensureEffectAssets()
        setBitrate(15 * 1024 * 1024)
        // Posted so it runs after the view has been laid out. updatePreviewLayout runs at once.
        shootRecordView.post(PreviewHeightTask(this))
        shootRecordView.updatePreviewLayout()
    }

    /**
     * Public entry point for asking again. After one request it only starts the preview if
     * permission has been granted since.
     */
    fun requestCameraPermission() {
        checkCameraPermission()
    }

    /**
     * With permission granted, this starts the preview on every call. Without it, the first call
     * requests permission and later calls do nothing.
     */
    private fun checkCameraPermission() {
        if (!PermissionUtils.hasPermissionSetTwo(mContext)) {
            if (cameraPermissionRequested) {
                return
            }
            val activity = mContext as Activity
            PermissionUtils.requestPermission(activity, PermissionGroups.CAMERA, ResetPresenterTask(this), activity.getString(AppResources.StringRes2.request_permission_camera), StopRecordTask(this))
            cameraPermissionRequested = true
        } else {
            startCameraPreview()
        }
    }

    /**
     * The camera is built only on the first call. Start and resume happen on each call. The flag
     * is set after initCamera, so initCamera always sees it false.
     */
    fun startCameraPreview() {
        if (!isCameraInitialized) {
            initCamera()
        }
        cameraController?.onPageStart()
        cameraController?.onPageResume()
        isCameraInitialized = true
    }

    /**
     * Cancel only dismisses the dialog. Reset passes callback and the dialog to
     * ConfirmClickListener.
     */
    fun showResetDialog(callback: () -> Unit) {
        val warningDialog = WarningDialog(mContext)
        warningDialog.setWarningText(ResourceUtils.getString(AppResources.StringRes2.shoot_adjust_reset_msg))
        warningDialog.setCancelButton(ResourceUtils.getString(AppResources.StringRes2.cancel), DismissClickListener(warningDialog))
        warningDialog.setSureButton(ResourceUtils.getString(AppResources.StringRes2.reset), ConfirmClickListener(callback, warningDialog))
        warningDialog.show(mContext)
    }

    /**
     * Stores the ratio globally, pushes it to the camera, then pauses and resumes the camera. The
     * settings list and preview layout refresh even with no camera.
     */
    fun applyAspectRatio(i: Int) {
        CameraConfig.INSTANCE.setAspectRatio(i)
        val recordCameraController = cameraController
        if (recordCameraController != null) {
            recordCameraController.setRatio(i)
            recordCameraController.onPagePause()
            recordCameraController.onPageResume()
        }
        shootRecordView.setSettingsData(getSettingItems())
        shootRecordView.updatePreviewLayout()
    }

    /**
     * Ignores its arguments and only stops the record timer.
     */
    override fun onParamReset(str: String, num: Int?, num2: Int?) {
        recordTimer.stop()
    }

    override fun onBackClick() {
        // Flips the camera facing and reports whether the screen is in article or video mode.
        cameraController?.toggleFacing()
        ShootHighTracker.trackLiveTurnover(mapOf("type" to if (isArticleMode) "article" else "video"))
    }

    /**
     * Opens a new adjust dialog over the camera-param items, in ShootDataLists order. It uses the
     * presenter's copies from adjustItems, so dialog edits land in that map.
     */
    override fun onPreviewClick() {
        val arrayList = ArrayList<ShootData>()
        for (shootData in ShootDataLists.cameraParamItems) {
            val shootData2 = getAdjustItemById(shootData.action)
            if (shootData2 != null) {
                arrayList.add(shootData2)
            }
        }
        val string = ResourceUtils.getString(AppResources.StringRes2.adjust)
        adjustDialog = AdjustDialog(mContext, string, ShootAdjustListener(this))
        val item = getAdjustItemById(103)
        if (item != null) {
            // Exposure is read live from the controller each time the dialog opens.
            item.progress = cameraController!!.exposure
        }
        val item2 = getAdjustItemById(102)
        if (item2 != null) {
            // zoom level 1..10 shown as 0..100
            item2.progress = ((cameraController!!.zoomLevel - 1) * 100 / 9).toInt()
        }
        for (shootData4 in arrayList) {
            if (shootData4.isSelected) {
                selectedAdjustId = shootData4.action
            }
        }
        adjustDialog?.setSeekMax(100)
        adjustDialog?.setData(arrayList)
        adjustDialog?.show()
        adjustDialog?.setOnDismissListener(ResumeOnDismissListener(this))
        setCoverVisible(true)
        shootRecordView.mCoverView.setMaskView(false)
        ShootHighTracker.trackAdjust(getReportPageName())
    }

    /**
     * Opens the beauty dialog. Progress is the face parameter times 100, and action 3 is doubled
     * to suit the seek max of 200. For example, a parameter of 0.4 gives 40, or 80 for action 3.
     */
    override fun onFlashClick() {
        for (shootData in ShootDataLists.beautyItems) {
            if (shootData.isSelected) {
                shootData.progress = (cameraController!!.getFaceParam(shootData.action) * 100).toInt()
                if (shootData.action == 3) {
                    shootData.progress = shootData.progress * 2
                }
            }
        }
        // The dialog is built once and reused, because destroy-on-dismiss is off.
        if (beautyDialog == null) {
            val string = ResourceUtils.getString(AppResources.StringRes2.shoot_beauty)
            beautyDialog = AdjustDialog(mContext, string, ParamCallback(this))
            beautyDialog?.setDestroyOnDismiss(false)
            beautyDialog?.setOnDismissListener(FinishOnDismissListener(this))
            beautyDialog?.setSeekMax(200)
            beautyDialog?.setData(ShootDataLists.beautyItems)
        }
        beautyDialog?.show()
        setCoverVisible(true)
        shootRecordView.mCoverView.setMaskView(false)
        // Syncs every beauty copy in adjustItems, not only the selected ones, and without the
        // doubling.
        for (shootData in ShootDataLists.beautyItems) {
            val shootData2 = adjustItems[shootData.action]
            if (shootData2 != null) {
                shootData2.progress = (cameraController!!.getFaceParam(shootData.action) * 100).toInt()
            }
        }
        ShootHighTracker.trackBeauty(getReportPageName())
    }

    /**
     * Opens the antibanding dialog with the current mode preselected. A saved mode wins over the
     * camera's own mode.
     */
    override fun onSwitchCameraClick() {
        filterSupportedAntibanding()
        // With one or no supported mode there is nothing to choose, so it shows a toast and
        // returns.
        if (ShootDataLists.antibandingItems.size <= 1) {
            ToastUtils.toastShowOnceById(mContext, AppResources.StringRes2.shoot_not_support_antibanding)
            return
        }
        val string = ResourceUtils.getString(AppResources.StringRes2.antibanding)
        val adjustDialog = AdjustDialog(mContext, string, AntibandingCallback(this))
        antibandingMode = if (settingsStore.getAntibandingMode(mContext) != -1) settingsStore.getAntibandingMode(mContext) else cameraController!!.antibandingMode
        val antibandingCode = toAntibandingCode(antibandingMode)
        for (shootData in ShootDataLists.antibandingItems) {
            shootData.isSelected = shootData.action == antibandingCode
        }
        adjustDialog.setOnDismissListener(ClearOnDismissListener(this))
        adjustDialog.reset()
        adjustDialog.setData(ShootDataLists.antibandingItems)
        adjustDialog.show()
        setCoverVisible(true)
        shootRecordView.mCoverView.setMaskView(false)
        ShootHighTracker.trackAntiflash(getReportPageName())
    }

    override fun onCloseClick() {
        (mContext as Activity).finish()
    }

    /**
     * Fast repeat clicks are dropped. Article mode skips audio. In video mode a missing microphone
     * permission triggers a request, and CameraStartRunnable runs once it is granted.
     */
    override fun onRecordBtnClick() {
        if (ViewUtils.isFastClick()) {
            return
        }
        if (isArticleMode) {
            toggleRecording()
            return
        }
        if (!audioPermissionGranted) {
            if (!PermissionUtils.hasMicrophonePermission(mContext)) {
                PermissionUtils.requestPermission(mContext as Activity, PermissionGroups.MICROPHONE, CameraStartRunnable(this), ResourceUtils.getString(AppResources.StringRes2.qn_request_permission_microphone_desc), NoMicPermissionToastTask(this))
                return
            }
        }
        cameraController?.initAudio(mContext)
        toggleRecording()
    }

    /**
     * Copies the live filter into pendingFilterBean before showing the dialog. The dialog itself
     * is built once and kept.
     */
    override fun onMusicClick() {
        pendingFilterBean.setPath(filterBean.getPath())
        pendingFilterBean.setIntensity(filterBean.getIntensity())
        if (filterDialog == null) {
            filterDialog = ShootFilterDialog(mContext, FilterSelectListener(this))
            filterDialog?.setDestroyOnDismiss(false)
            filterDialog?.setOnDismissListener(ReleaseOnDismissListener(this))
        }
        setCoverVisible(true)
        filterDialog?.show()
    }

    /**
     * Opens the size dialog with the current ratio preselected.
     */
    override fun onFilterClick() {
        ShootHighTracker.trackSetSize(mapOf("type" to if (isArticleMode) "article" else "video"))
        // When a subclass refuses a size change, this shows a toast and returns.
        if (!canChangeSize()) {
            ToastUtils.toastShow(mContext, "如需修改视频尺寸, 请重新拍摄")
            return
        }
        val i = aspectRatio
        // Ratio to dialog action: 1→302, 2→303, 3→304, and anything else →301.
        val i2 = if (i == 1)
            302
        else if (i == 2)
            303
        else if (i == 3)
            304
        else
            301
        for (shootData in ShootDataLists.ratioItems) {
            shootData.isSelected = shootData.action == i2
        }
        val i3 = aspectRatio
        // The listener receives the ratio as it was when the dialog opened.
        val adjustDialog = AdjustDialog(mContext, "尺寸", ModeDialogListener(this, i3))
        adjustDialog.setOnDismissListener(ResetOnDismissListener(this))
        adjustDialog.reset()
        adjustDialog.setData(ShootDataLists.ratioItems)
        adjustDialog.show()
        setCoverVisible(true)
        shootRecordView.mCoverView.setMaskView(false)
    }

    /**
     * When Android says to show a rationale, the camera check runs through TpPermissionUtil.
     * Otherwise the app settings screen opens.
     */
    override fun onAdjustClick() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(mContext as Activity, "android.permission.CAMERA")) {
            TpPermissionUtil.checkCamera(mContext as Activity, ApplyAdjustResultTask(this), CameraPermissionToastTask(this))
        } else {
            PermissionUtils.openAppSettings(mContext)
        }
    }

    override fun getView(): View {
        return shootRecordView
    }

    fun onActivityResult(i: Int, i2: Int, intent: Intent?) {
        // -1 is Activity.RESULT_OK, so every other result is ignored.
        if (i2 != -1) {
            return
        }
        if (i == 18) {
            finish()
        }
    }

    /**
     * readLastConfig runs here, before the camera exists. Its callback updates filterBean and only
     * reaches the camera if one has been created.
     */
    override fun onCreate() {
        super.onCreate()
        ScreenUtil2.setKeepScreenOn(mContext as Activity, true)
        readLastConfig()
    }

    /**
     * The camera and timer are released only if a preview was ever started.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (isCameraInitialized) {
            cameraController?.onDestroy()
            recordTimer.stop()
        }
    }

    /**
     * Keeps only the items whose mode index the camera supports. It replaces the shared list, so
     * dropped items stay gone on later calls.
     */
    fun filterSupportedAntibanding() {
        val supportAntibandingModes = cameraController!!.supportAntibandingModes
        val arrayList = ArrayList<ShootData>()
        for (shootData in ShootDataLists.antibandingItems) {
            if (supportAntibandingModes.contains(toAntibandingIndex(shootData.action))) {
                arrayList.add(shootData)
            }
        }
        ShootDataLists.antibandingItems = arrayList
    }

    /**
     * Collects report values in a fixed key order. With no controller, the camera-based values
     * turn into the string "null".
     */
    fun buildReportParams(): MutableMap<String, String> {
        val map = LinkedHashMap<String, String>()
        map["filter_id"] = filterBean.tid.toString()
        map["scale"] = cameraController?.zoomLevel.toString()
        map["exposure_value"] = cameraController?.exposure.toString()
        map["shoulian"] = cameraController?.getFaceParam(1).toString()
        map["zhailian"] = cameraController?.getFaceParam(2).toString()
        map["dayan"] = cameraController?.getFaceParam(4).toString()
        map["antiflash_type"] = antiflashType.toString()
        map["hd_shooting_aspect_ratio"] = ShootHighTracker.getAspectRatioName(CameraConfig.INSTANCE.aspectRatio)
        return map
    }

    // antibanding mode index to the action of its dialog item
    fun toAntibandingCode(i: Int): Int {
        // For example, mode 2 gives 203. Any value outside 0 to 2 gives 204.
        if (i == 0) return 201
        return if (i == 1) 202 else if (i == 2) 203 else 204
    }

    /**
     * The inverse of toAntibandingCode. 201 gives 0, 202 gives 1, 203 gives 2, and any other
     * action gives 3.
     */
    fun toAntibandingIndex(i: Int): Int {
        if (i == 201) return 0
        return if (i == 202) 1 else if (i == 203) 2 else 3
    }

    companion object
}
