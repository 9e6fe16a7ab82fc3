/*
 * Hosts the adjustment panel and drives the one-key adjust flow. startProcessing shows a progress
 * dialog and starts an asynchronous media-info load whose result goes to AdjustResolutionListener.
 * runOneKeyAdjust posts a OneKeyAdjustTask, which reads the dialog field back to dismiss it and
 * updates adjustView. Destroying the presenter clears the color matrix that the task may have set.
 */
package com.taobao.tixel.pibusiness.edit.adjust

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.View
import com.taobao.tixel.pibusiness.AppResources
import com.taobao.tixel.pibusiness.common.dialog.state.StateDialogs
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.pifoundation.util.thread.ThreadManager
import com.taobao.tixel.pimarvel.marvel.BoxLayoutHelper
import com.taobao.tixel.pimarvel.marvel.MarvelBox
import com.taobao.tixel.pimarvel.model.audio.AudioClip

class AdjustPresenter(val context: Context, private val presenter : AdjustContract.Callback) : BasePresenter2(context) {
    /**
     * Null until startProcessing shows the progress dialog.
     */
    internal var dialog: Dialog? = null

    internal val adjustView = AdjustContainerView(context)

    internal fun runOneKeyAdjust(marvelBox: MarvelBox, clipPath: String, imagePath: String, startTime: Int, endTime: Int) {
        ThreadManager.postOnce(0, OneKeyAdjustTask(this, imagePath, startTime, endTime, marvelBox, clipPath))
    }

    fun startProcessing(marvelBox: MarvelBox, clipInfo: AudioClip) {
        // startProcessing requires the context to be an Activity; otherwise the cast throws
        // ClassCastException.
        dialog = StateDialogs.showDialog(context as Activity, AppResources.StringRes2.video_process_hint, null)
        BoxLayoutHelper.loadMediaInfoAsync(marvelBox, clipInfo.path, AdjustResolutionListener(this, clipInfo, marvelBox))
    }

    fun setValues(values: MutableMap<String, Float>) {
        adjustView.updateValues(values)
    }

    override fun getView(): View = adjustView

    override fun onCreate() {
        super.onCreate()
        // Handing the callback to the view lets seek-bar changes reach it through
        // AdjustSeekListener.
        adjustView.setIPresenter(presenter)
    }

    override fun onDestroy() {
        super.onDestroy()
        ColorAdjustUtil.setColorMatrix(null)
    }

    companion object {
        /**
         * Static wrappers give Java callers access to the internal runOneKeyAdjust and dialog
         * members.
         */
        @JvmStatic
        fun runOneKeyAdjustOn(dialog: AdjustPresenter, marvelBox: MarvelBox, clipPath: String, imagePath: String, startTime: Int, endTime: Int) {
            dialog.runOneKeyAdjust(marvelBox, clipPath, imagePath, startTime, endTime)
        }

        @JvmStatic
        fun getDialog(dialog: AdjustPresenter): Dialog? = dialog.dialog
    }
}
