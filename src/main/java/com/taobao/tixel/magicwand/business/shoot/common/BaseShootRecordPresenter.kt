/*
 * Runs a camera shooting page. It builds the record view and camera controller, then opens adjust,
 * beauty, anti-banding, filter and ratio dialogs whose callbacks write back into this presenter's
 * state. adjustItems holds the adjust and beauty items keyed by action id. changedAdjustItems
 * gathers edits that saveAdjustParams hands to ShootSettings. The anti-banding mode lives in
 * antibandingMode and is translated between modes 0-3 and dialog item ids 201-204. The record
 * button toggles recording; a DelayedRunner timer is scheduled when recording starts and stopped
 * on save, toggle-off or destroy. Subclasses supply the view, page name, settings list and cover
 * handling, and the companion exposes private state to the package's callbacks.
 */
package com.taobao.tixel.magicwand.business.shoot.common

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import com.taobao.tixel.api.media.camera.CameraController as CameraClient
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.business.camera.CameraConfig
import com.taobao.tixel.magicwand.business.camera.CameraController
import com.taobao.tixel.magicwand.business.camera.CameraOverlayHelper
import com.taobao.tixel.magicwand.business.camera.DelayedRunner
import com.taobao.tixel.magicwand.business.edit.adjust.AdjustHelper
import com.taobao.tixel.magicwand.business.shoot.common.filter.ShootFilterBean
import com.taobao.tixel.magicwand.business.shoot.common.filter.ShootFilterDialog
import com.taobao.tixel.magicwand.business.shoot.common.settings.SettingItem
import com.taobao.tixel.magicwand.business.shootcut.AnalyticsTracker
import com.taobao.tixel.magicwand.common.dialog.builder.CommonDialogs
import com.taobao.tixel.magicwand.common.dialog.builder.DialogParams
import com.taobao.tixel.pifoundation.util.ResourceUtil
import com.taobao.tixel.pifoundation.arch.BasePagePresenter
import com.taobao.tixel.util.ToastUtils
import com.taobao.tixel.util.ui.ClickUtils
import com.taobao.tixel.util.ui.ScreenUtils

abstract class BaseShootRecordPresenter(context: Context) : BasePagePresenter(context), CameraController.Callback,
    CameraController.RecordListener, ShootRecordCallback {
    /**
     * Holds ShootSettings, the store for the ratio type, anti-banding mode, adjust actions and
     * last filter.
     */
    internal val presenter: ShootSettings
    /**
     * Drives the record timer. toggleRecording, onRecordSaved and onDestroy stop it.
     */
    private val recordTaskRunner: DelayedRunner
    /**
     * Set in onRecordStart. recordDuration below is written only through the companion's
     * setRecordDuration.
     */
    private var recordStartTime: Long = 0
    private var recordDuration: Long = 0

    // 进入后台标志
    protected var isPaused: Boolean = false
    /**
     * Comes from the abstract createRecordView during init, so a subclass's implementation runs
     * before that subclass's own properties are initialised.
     */
    private val recordView: AbsShootRecordView
    internal val cameraController: CameraController
    // 滤镜
    private var filterBean: ShootFilterBean
    // 已选择调节Id
    private var selectedAdjustId: Int = 0
    // 调节数据
    private val adjustItems = mutableMapOf<Int, ShootData>()
    // 美颜弹窗
    private lateinit var beautyDialog: AdjustDialog

    /**
     * Assigned only in onBeautyClick. Reading it through getAdjustDialog before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var adjustDialog: AdjustDialog

    // 已更改的设置
    private var changedAdjustItems = mutableMapOf<Int, ShootData>()
    // 防闪烁
    internal var antibandingMode: Int = 3

    private var overlayHelper: CameraOverlayHelper

    init {
        this.presenter = ShootSettings()
        this.recordTaskRunner = DelayedRunner()
        filterBean = ShootFilterBean()
        // Default selection. onBeautyClick replaces it with the last selected adjust item.
        selectedAdjustId = 3

        // 预先设置
        val ratioType = presenter.getRatioType(mContext)
        // The stored ratio reaches CameraConfig before the view and controller are created, the
        // same first step applyAspectRatio takes.
        CameraConfig.setAspectRatio(ratioType)
        recordView = createRecordView()
        // The context must be an Activity; otherwise this cast throws ClassCastException.
        cameraController = CameraController(context as Activity, recordView.mSurfaceView, this)
        cameraController.setCallback2(this)
        // The record view must be a FrameLayout for this cast to succeed.
        overlayHelper = CameraOverlayHelper(context, recordView as FrameLayout, cameraController)

        // Items are keyed by action. Beauty items are inserted second, so a beauty item sharing an
        // action with an adjust item overwrites it.
        for (item in AdjustItems.adjustItemList()) {
            adjustItems[item.action] = item.copy()
        }
        for (item in AdjustItems.beautyItemList()) {
            adjustItems[item.action] = item.copy()
        }

        AdjustHelper.ensureEffectReady()
    }

    fun getFilterBean(): ShootFilterBean = this.filterBean

    fun setFilterBean(bean: ShootFilterBean) {
        filterBean = bean
    }

    abstract fun createRecordView(): AbsShootRecordView
    abstract fun pageName(): String

    override fun getView(): View = recordView

    protected fun getRecordView(): AbsShootRecordView = recordView

    protected fun isInBackground(): Boolean = isPaused

    internal val presenterContext: Context
        get() = mContext

    fun isRecording(): Boolean = cameraController.isRecording()


    /**
     * Bit rate of the recorded video in bits per second; 0 leaves the recorder's own.
     */
    var recordBitRate: Int
        get() = cameraController.bitRate
        set(value) {
            cameraController.bitRate = value
        }

    /**
     * Busy means the controller reports it is not idle, which is broader than isRecording.
     */
    fun isCameraBusy(): Boolean {
        return !cameraController.getIsIdle()
    }

    /**
     * On stop, the timer is halted before the recorder so no timer tick follows the stop call.
     */
    private fun toggleRecording() {
        if (!cameraController.isRecording()) {
            cameraController
                .startRecord()
        } else {
            recordTaskRunner.stop()
            cameraController.stopRecord()
        }
    }

    /**
     * isPaused mirrors scope: false while the page is in scope, true after it leaves.
     */
    override fun onEnterScope() {
        super.onEnterScope()
        isPaused = false
        cameraController.onPageResume()
    }

    override fun onExitScope() {
        super.onExitScope()
        isPaused = true
        cameraController.onPagePause()
    }

    override fun onCloseClick() {
        (mContext as Activity).finish()
    }

    /**
     * Flips the camera between front and back facing.
     */
    override fun onBackClick() {
        cameraController.toggleFacing()
    }

    override fun onBeautyClick() {
        // Follows AdjustItems' adjust order but uses this presenter's entries, skipping actions it
        // lacks.
        val adjustItemList = mutableListOf<ShootData>()
        for (item in AdjustItems.adjustItemList()) {
            val adjItem = findAdjustItem(item.action)
            if (adjItem != null) {
                adjustItemList.add(adjItem)
            }
        }
        val title = ResourceUtil.getString(R.string.adjust)
        adjustDialog = AdjustDialog(mContext, title, AdjustDialogCallback2(this))

        val exposureAdj = findAdjustItem(103)
        // Exposure and zoom progress are refreshed from the live camera, so the dialog opens on
        // current values.
        exposureAdj?.progress = cameraController.getExposureCompensation2()
        val zoomAdj = findAdjustItem(102)
        zoomAdj?.let {
            // Spreads zoom levels 1-10 over 0-100 to fit setSeekMax(100). Level 1 gives 0, level
            // 5.5 gives (4.5*100/9)=50, and level 10 gives 100.
            it.progress = ((cameraController.getZoomLevel() - 1) * 100 / 9).toInt()
        }
        // If several items are selected, the last one in list order wins.
        for (item in adjustItemList) {
            if (item.isSelected) {
                selectedAdjustId = item.action
            }
        }
        adjustDialog.setSeekMax(100)
        adjustDialog.setData(adjustItemList)
        adjustDialog.show()
        adjustDialog.setOnDismissListener(ShootDialogDismissListener(this))

        setCoverVisible(true)
        recordView.mCoverView.setMaskView(false)

        AnalyticsTracker.trackAdjustClick(pageName())
    }

    /**
     * 滤镜-美颜点击控制
     */
    override fun onFilterClick() {
        // Writes into AdjustItems' shared beauty list, and only for selected items. A camera value
        // of 0.4 becomes 40, and for action 3 it is doubled to 80, within the seek max of 200.
        for (item in AdjustItems.beautyItemList()) {
            if (item.isSelected) {
                item.progress = (cameraController.getBeautyValue(item.action) * 100).toInt()
                if (item.action == 3) {
                    item.progress = item.progress * 2
                }
            }
        }

        val title = ResourceUtil.getString(R.string.shoot_beauty)
        beautyDialog = AdjustDialog(mContext, title, BeautyDialogCallback(this))
        beautyDialog.setOnDismissListener(PresenterDismissListener(this))
        beautyDialog.setSeekMax(200)
        beautyDialog.setData(AdjustItems.beautyItemList())
        beautyDialog.show()
        setCoverVisible(true)
        recordView.mCoverView.setMaskView(false)

        // Also refreshes this presenter's entry for every beauty item at value*100, with no
        // doubling for action 3.
        for (item in AdjustItems.beautyItemList()) {
            adjustItems[item.action]?.progress = (cameraController.getBeautyValue(item.action) * 100).toInt()
        }

        AnalyticsTracker.trackBeautyClick(pageName())
    }

    /**
     * 防闪烁点击控制
     */
    override fun onAdjustClick() {
        // Drops modes the camera lacks first. With at most one mode left there is nothing to
        // choose, so a toast is shown and no dialog opens.
        applySupportedAntibandingModes()
        if (AdjustItems.antibandingItemList().size <= 1) {
            ToastUtils.toastShowOnceResId(mContext, R.string.shoot_not_support_antibanding)
            return
        }
        val title = ResourceUtil.getString(R.string.antibanding)
        val antibanding = AdjustDialog(mContext, title, AntibandingDialogListener(this))
        // A stored value other than -1 wins; otherwise the camera's current mode is used. The
        // result becomes the rollback value for AntibandingDialogListener.
        antibandingMode =
            if (presenter.getAntibandingMode(mContext) != -1)
                presenter.getAntibandingMode(mContext)
            else
                cameraController.antibandingMode
        // For example, mode 2 gives id 203, so only item 203 is marked selected.
        val checkId = antibandingModeToId(antibandingMode)
        for (antiBanding in AdjustItems.antibandingItemList()) {
            antiBanding.isSelected = antiBanding.action == checkId
        }
        antibanding.setOnDismissListener(ShootDialogDismissListener(this))
        antibanding.reset()
        antibanding.setData(AdjustItems.antibandingItemList())
        antibanding.show()
        setCoverVisible(true)
        recordView.mCoverView.setMaskView(false)

        AnalyticsTracker.trackAntiflashClick(pageName())
    }

    /**
     * 滤镜点击
     */
    override fun onStickerClick() {
        // The filter dialog's callback gets filterBean.clone() rather than filterBean itself.
        val filterSelectMap = filterBean.clone()
        val filterSelectCallback = ShootFilterSelectCallback(this, filterSelectMap)
        val mShootFilterDialog = ShootFilterDialog(mContext, filterSelectCallback)
        mShootFilterDialog.setOnDismissListener(FilterDialogDismissListener(this))
        setCoverVisible(true)
        mShootFilterDialog.show()
    }

    /**
     * 比例点击
     */
    override fun onMusicClick() {
        // Subclasses can block ratio changes by overriding isRatioChangeAllowed.
        if (!isRatioChangeAllowed()) {
            ToastUtils.toastShow(mContext, R.string.shoot_change_ratio_tips)
            return
        }
        val ratioType = presenter.getRatioType(mContext)
        // Ratio types 1, 2 and 3 select items 302, 303 and 304. Any other type selects 301,
        // matching the 9:16 default in getCurrentRatioSettings.
        val ratioId = when (ratioType) {
            1 -> 302
            2 -> 303
            3 -> 304
            else -> 301
        }
        for (ratio in AdjustItems.ratioItemList()) {
            ratio.isSelected = ratio.action == ratioId
        }

        val ratio = presenter.getRatioType(mContext)
        val title = ResourceUtil.getString(R.string.shoot_ratio)
        // The ratio read at open time is handed to the callback.
        val ratioDialog = AdjustDialog(mContext, title, AdjustDialogCallback(this, ratio))
        ratioDialog.setOnDismissListener(BeautyDialogDismissListener(this))
        ratioDialog.reset()
        ratioDialog.setData(AdjustItems.ratioItemList())
        ratioDialog.show()

        setCoverVisible(true)
        recordView.mCoverView.setMaskView(false)
    }

    /**
     * The cancel button only dismisses the dialog. onConfirm is passed to the reset button's
     * DialogConfirmClickListener.
     */
    private fun showResetConfirm(onConfirm: () -> Unit) {
        val iOSDialog = CommonDialogs.createCommonDialog(mContext)
        val builder = DialogParams.ConfirmDialogBuilder()
                .setCancelable(true)
                .setDescVisible(true)
                .setDesc(ResourceUtil.getString(R.string.shoot_adjust_reset_msg))
                .setNoVisible(true)
                .setNoText(ResourceUtil.getString(R.string.cancel))
                .setNoClickListener(DialogDismissClickListener(iOSDialog))
                .setYesVisible(true)
                .setYesText(ResourceUtil.getString(R.string.reset))
                .setYesClickListener(DialogConfirmClickListener(iOSDialog, onConfirm))

        CommonDialogs.applyParams(iOSDialog, builder.build())
        iOSDialog.show()
    }


    /**
     * Order matters: config and controller get the ratio, a pause/resume cycle restarts the
     * camera, and then the choice is persisted and the view's settings and layout are refreshed.
     */
    private fun applyAspectRatio(ratioType: Int) {
        // 切换比例
        CameraConfig.setAspectRatio(ratioType)
        cameraController.setRatio(ratioType)
        cameraController.onPagePause()
        cameraController.onPageResume()
        presenter.setRatioType(mContext, ratioType)
        recordView.setSettingsData(createSettingsData())
        recordView.updatePreviewLayout()
    }

    /**
     * Same as adjustItems[action]; null for an unknown action.
     */
    private fun findAdjustItem(action: Int): ShootData? {
        return if (adjustItems.containsKey(action)) adjustItems[action] else null
    }

    /**
     * Does nothing when no edits were recorded. Otherwise it sends one AdjustAction per changed
     * entry with its key, progress and auto flag. The map is not cleared here.
     */
    fun saveAdjustParams() {
        if (changedAdjustItems.isNotEmpty()) {
            val list = mutableListOf<AdjustAction>()
            for (entry in changedAdjustItems.entries) {
                list.add(
                    AdjustAction(
                        entry.key, entry.value.progress,
                        entry.value.isAuto
                    )
                )
            }
            presenter.saveAdjustActions(list)
        }
    }

    /**
     * Adjust values arrive through ApplyCustomParamsCallback. The stored anti-banding mode is
     * pushed to the camera unless the store returns -1.
     */
    fun applyCustomParams() {
        presenter.loadAdjustParams(ApplyCustomParamsCallback(this))

        val antibandingMode = presenter.getAntibandingMode(mContext)
        if (antibandingMode != -1) {
            cameraController.antibandingMode = antibandingMode
        }
    }

    /**
     * Keeps only items whose mode the camera lists. For example, with modes 0 and 3 supported,
     * items 201 and 204 remain.
     */
    fun applySupportedAntibandingModes() {
        // 防闪烁检查
        val modes = cameraController.getSupportAntibandingModes()
        val supportItems = mutableListOf<ShootData>()
        for (item in AdjustItems.antibandingItemList()) {
            if (modes.contains(idToAntibandingMode(item.action))) {
                supportItems.add(item)
            }
        }
        AdjustItems.updateAntibandingItems(supportItems)
    }

    // 点击录制
    override fun onRecordBtnClick() {
        // Taps that ClickUtils counts as too fast are ignored, so a double tap cannot start and
        // stop at once.
        if (ClickUtils.isFastClick()) {
            return
        }
        // 防止连续点击操作
        toggleRecording()
    }

    /** 录制时回调  */
    override fun onRecordStart() {
        // Marks the start time that the timer task reads through getRecordStartTime, then
        // schedules that task with 500.
        recordStartTime = System.currentTimeMillis()
        // 录制计时
        recordTaskRunner.schedule(RecordTimerRunnable(this), 500)
    }

    override fun onModeChanged(mode: Int, camera: CameraClient) {
        // Mode 300 triggers a centre focus through the overlay helper.
        if (mode == 300) {
            overlayHelper.focusInCenter()
        }
    }

    fun startRecord() {
        cameraController.startRecord()
    }

    /**
     * Unlike toggleRecording, this does not stop the timer; onRecordSaved stops it later.
     */
    fun stopRecord() {
        cameraController.stopRecord()
    }

    abstract fun onRecordProgress(recordDuration: Long, progress: Long)

    override fun onRecordSaved(originPath: String?) {
        recordTaskRunner.stop()
    }

    /**
     * The preview-height task is posted so it runs on the view's message queue after this call
     * returns. The camera starts before the last filter is loaded.
     */
    override fun onCreate() {
        super.onCreate()
        ScreenUtils.setKeepScreenOn(mContext as Activity, true)
        recordView.post(PreviewHeightRunnable(this))
        cameraController.onPageStart()
        readLastConfig()
    }

    private fun readLastConfig() {
        presenter.loadFilter(ReadLastConfigCallback(this))
    }

    override fun onDestroy() {
        super.onDestroy()

        cameraController.onDestroy()
        recordTaskRunner.stop()
    }

    abstract fun createSettingsData(): List<SettingItem>

    abstract fun setCoverVisible(visible: Boolean)

    open fun isRatioChangeAllowed(): Boolean {
        return true
    }

    /**
     * Every branch uses setting id 1 and changes only the icon and label. For example, type 2
     * shows 1:1.
     */
    fun getCurrentRatioSettings(): SettingItem {
        val ratio = presenter.getRatioType(mContext)
        return when (ratio) {
            1 -> SettingItem(
                1,
                R.drawable.ratio_3_4, "3:4"
            )
            2 -> SettingItem(
                1,
                R.drawable.ratio_1_1, "1:1"
            )
            3 -> SettingItem(
                1,
                R.drawable.ratio_16_9, "16:9"
            )
            else -> SettingItem(
                1,
                R.drawable.ratio_9_16, "9:16"
            )
        }
    }

    /**
     * This is the inverse of idToAntibandingMode for modes 0-2. An unknown mode such as 7 maps to
     * 204, which maps back to 3.
     */
    fun antibandingModeToId(antibandingMode: Int): Int {
        return when (antibandingMode) {
            0 -> 201
            1 -> 202
            2 -> 203
            else -> 204
        }
    }

    /**
     * Only a successful result for request 99 closes the page.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode != Activity.RESULT_OK) {
            return
        }

        if (requestCode == 99) {
            finish()
        }
    }

    fun idToAntibandingMode(id: Int): Int {
        return when (id) {
            201 -> 0
            202 -> 1
            203 -> 2
            else -> 3
        }
    }

    /**
     * A linked map keeps the keys in insertion order. Beauty values for actions 1, 2 and 4 are
     * reported raw, without the ×100 used in the dialogs.
     */
    fun getReportParams(): MutableMap<String, String> {
        val map = linkedMapOf<String, String>()

        map["filter_id"] = filterBean.tid.toString()
        map["scale"] = cameraController.getZoomLevel().toString()
        map["exposure_value"] = cameraController.getExposureCompensation2().toString()
        map["shoulian"] = cameraController.getBeautyValue(1).toString()
        map["zhailian"] = cameraController.getBeautyValue(2).toString()
        map["dayan"] = cameraController.getBeautyValue(4).toString()
        map["antiflash_type"] = getAntiflashType().toString()
        map["hd_shooting_aspect_ratio"] = AnalyticsTracker.aspectRatioName(CameraConfig.RATIO_TYPE)
        return map
    }

    /**
     * The reported code differs from the mode number. Modes 0, 1 and 2 report 0, 2 and 3, and any
     * other mode reports 1.
     */
    fun getAntiflashType(): Int = when (antibandingMode) {
        0 -> 0
        1 -> 2
        2 -> 3
        else -> 1
    }

    /**
     * Reached by the dialog callbacks and tasks of this package (written in Java).
     */
    companion object {
        @JvmStatic
        fun getCameraController(presenter: BaseShootRecordPresenter): CameraController = presenter.cameraController

        @JvmStatic
        fun getPresenter(presenter: BaseShootRecordPresenter): ShootSettings = presenter.presenter

        @JvmStatic
        fun getOverlayHelper(presenter: BaseShootRecordPresenter): CameraOverlayHelper = presenter.overlayHelper

        @JvmStatic
        fun getAdjustItemOf(presenter: BaseShootRecordPresenter, action: Int): ShootData? = presenter.findAdjustItem(action)

        @JvmStatic
        fun getAdjustItems(presenter: BaseShootRecordPresenter): MutableMap<Int, ShootData> = presenter.adjustItems

        @JvmStatic
        fun getChangedAdjustItems(presenter: BaseShootRecordPresenter): MutableMap<Int, ShootData> = presenter.changedAdjustItems

        @JvmStatic
        fun getSelectedAdjustId(presenter: BaseShootRecordPresenter): Int = presenter.selectedAdjustId

        @JvmStatic
        fun setSelectedAdjustId(presenter: BaseShootRecordPresenter, id: Int) {
            presenter.selectedAdjustId = id
        }

        /**
         * Throws UninitializedPropertyAccessException until onFilterClick has created the beauty
         * dialog.
         */
        @JvmStatic
        fun getBeautyDialog(presenter: BaseShootRecordPresenter): AdjustDialog = presenter.beautyDialog

        @JvmStatic
        fun getAdjustDialog(presenter: BaseShootRecordPresenter): AdjustDialog = presenter.adjustDialog

        @JvmStatic
        fun getRecordStartTime(presenter: BaseShootRecordPresenter): Long = presenter.recordStartTime

        @JvmStatic
        fun getRecordDuration(presenter: BaseShootRecordPresenter): Long = presenter.recordDuration

        /**
         * This is the only writer of recordDuration.
         */
        @JvmStatic
        fun setRecordDuration(presenter: BaseShootRecordPresenter, duration: Long) {
            presenter.recordDuration = duration
        }

        @JvmStatic
        fun showResetConfirm(presenter: BaseShootRecordPresenter, onConfirm: () -> Unit) {
            presenter.showResetConfirm(onConfirm)
        }

        @JvmStatic
        fun applyAspectRatioOf(presenter: BaseShootRecordPresenter, ratioType: Int) {
            presenter.applyAspectRatio(ratioType)
        }
    }
}
