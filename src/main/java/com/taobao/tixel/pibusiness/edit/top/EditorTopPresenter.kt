/*
 * Runs the editor's top bar. EditorTopView sends its first action (export) and second action (show
 * or hide the resolution panel) here. ResolutionDialog reports resolution and frame-rate choices
 * back through ResolutionCallback. Choices are written to ProjectParams, which the panel is seeded
 * from each time it opens and which the file-size estimate reads. A saved resolution also updates
 * the bar's label and sends a local "action.resolution.change" broadcast.
 */
package com.taobao.tixel.pibusiness.edit.top

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.alibaba.marvel.toolbox.ToolBox
import com.taobao.tixel.pibusiness.R
import com.taobao.tixel.pibusiness.bridge.ActionNames
import com.taobao.tixel.pibusiness.common.dialog.a.DialogBinder
import com.taobao.tixel.pibusiness.common.dialog.a.DialogConfig
import com.taobao.tixel.pibusiness.common.dialog.a.DialogFactory
import com.taobao.tixel.pibusiness.common.utils.ProjectParams
import com.taobao.tixel.pibusiness.edit.EditTracker
import com.taobao.tixel.pibusiness.edit.EditorView2
import com.taobao.tixel.pibusiness.edit.top.resolution.ResolutionDialog
import com.taobao.tixel.pibusiness.edit.top.resolution.ResolutionView
import com.taobao.tixel.pifoundation.arch.AppHolder
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.pifoundation.ui.ConfigRegistry
import com.taobao.tixel.pifoundation.util.ResourceUtils
import com.taobao.tixel.pifoundation.util.ToastUtils
import com.taobao.tixel.pimarvel.marvel.ExportHelper
import com.taobao.tixel.pimarvel.marvel.MarvelBox
import com.taobao.tixel.pimarvel.model.base.EditorModelHolder
import com.taobao.tixel.pimarvel.util.RatioIndexer
import com.taobao.tixel.piuikit.widget.SegmentSeekBar

class EditorTopPresenter(context: Context, private val mBaseEnv: EditorModelHolder): BasePresenter2(context),
        EditorTopCallback,
        ResolutionView.ResolutionCallback {

    private val topView = EditorTopView(context, this)
    /**
     * The panel gets this presenter as its ResolutionCallback, so its segment choices arrive in
     * the onResolutionSelected and onFrameRateSelected methods below.
     */
    private val resolutionPanel = ResolutionDialog(context, this)
    /**
     * Hard cast: construction throws if "EditCallBack" is missing or not an EditorView2.
     */
    private val undoCallback: EditorView2 = mBaseEnv.extras["EditCallBack"] as EditorView2
    private val editor: MarvelBox = mBaseEnv.marvel

    private fun showResolutionPanel() {
        // The panel is re-seeded from ProjectParams on every open, so it shows the stored values
        // even after changes made elsewhere.
        resolutionPanel.setResolution(ProjectParams.getResolution())
        resolutionPanel.setFrameRate(ProjectParams.getFrameRate())
        resolutionPanel.show()
        updateFileSize()
        EditTracker.clickTopBarResolution()
    }

    /**
     * Recomputes the estimated output size shown in the panel; it runs on open and after each
     * saved resolution or frame-rate change.
     */
    private fun updateFileSize() {
        // Width and height come from the project's ratio type through ExportHelper, not from the
        // segment value itself.
        val resolution = RatioIndexer.getRatioValue(ProjectParams.getRatioType())
        val size = ExportHelper.computeResolution(resolution)
        val width = size.first
        val height = size.second
        val bitrate = ToolBox.getRecommendBitrate(width, height,
                ProjectParams.getFrameRate(),
                14400,
                28800)
        val outputDuration = editor.player.getDurationUs()
        // Multiplying before dividing keeps whole-number truncation to the end; e.g. a duration of
        // 10,000,000 and a bitrate of 8,000,000 give 8e13 / 8 / 1e6 = 10,000,000, then / 1024 =
        // 9765.
        val fileSize = (outputDuration * bitrate / 8 / 1000000 / 1024).toInt()
        resolutionPanel.setFileSize(fileSize.toString())
    }

    private fun showIntroDialog() {
        val dialog = DialogBinder.createDialog(mContext)
        val dialogConfig: DialogConfig = DialogFactory.createTitledPositive(
                dialog,
                ResourceUtils.getString(R.string.resolution_intro_title),
                ResourceUtils.getString(R.string.resolution_intro_desc),
                ResourceUtils.getString(R.string.got_it), null)
        DialogBinder.bind(dialog, dialogConfig)
        dialog.show()
    }

    override fun onResolutionSelected(segment: SegmentSeekBar.SegmentItem?) {
        if (segment == null) {
            return
        }
        // A 1440 choice is refused: the panel is snapped back to 1080 and a toast is shown once,
        // and nothing is saved, broadcast or recomputed.
        if (segment.mValue == 1440) {
            resolutionPanel.setResolution(1080)
            val msg = ResourceUtils.getString(R.string.resolution_not_allow_msg)
            ToastUtils.toastShowOnce(mContext, msg)
            return
        }
        // The save happens before the broadcast, so any receiver reading ProjectParams sees the
        // new value.
        ProjectParams.setResolution(segment.mValue)
        topView.setResolution(segment.mValue)
        LocalBroadcastManager.getInstance(AppHolder.context)
                .sendBroadcast(Intent("action.resolution.change"))
        updateFileSize()
        // Any value other than 720 or 1080 selects the 2K tip, matching the "2K/4K" label in
        // EditorTopView.
        val resId = if (segment.mValue == 720) {
            R.string.best_resolution_tips_720
        } else if (segment.mValue == 1080) {
            R.string.best_resolution_tips_1080
        } else {
            R.string.best_resolution_tips_2k
        }
        resolutionPanel.setResolutionTip(resId)
    }

    override fun onFirstAction() {
        // Playback is stopped and the editor view's state is set to 0 before navigating to the
        // export action.
        undoCallback.setPlaying(false)
        EditTracker.clickExport(0)
        undoCallback.setState(0)
        ConfigRegistry.getInstance().navigate(ActionNames.INSTANCE.actionEditExport, mContext)
    }

    override fun onHelpClicked() {
        showIntroDialog()
    }

    override fun onFrameRateSelected(frameRate: SegmentSeekBar.SegmentItem?) {
        if (frameRate == null) {
            return
        }
        ProjectParams.setFrameRate(frameRate.mValue)
        updateFileSize()
    }

    override fun onSecondAction() {
        // The same button toggles the panel: it closes the panel if open, otherwise opens and
        // seeds it.
        if (resolutionPanel.isShowing) {
            resolutionPanel.dismiss()
        } else {
            showResolutionPanel()
        }
    }

    override fun getView(): View {
        return topView
    }

    override fun onCreate() {
        super.onCreate()
        // The bar's label starts from the stored resolution rather than a fixed default.
        topView.setResolution(ProjectParams.getResolution())
    }

    /**
     * Updates only the label; unlike onResolutionSelected it neither saves to ProjectParams nor
     * broadcasts.
     */
    fun setResolution(resolution: Int) {
        topView.setResolution(resolution)
    }
}
