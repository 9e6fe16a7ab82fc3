/*
 * Presenter that shows an AdjustContainerView and drives one-key adjustment. analyzeClip shows a
 * loading dialog and loads the clip's media info, then ResolutionCallback calls runAdjustTask with
 * the image to analyse. OneKeyAdjustTask later dismisses the dialog kept in mDialog.
 */
package com.taobao.tixel.magicwand.business.edit.adjust

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.View
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.business.edit.editor.business.VolumeClip
import com.taobao.tixel.magicwand.common.dialog.state.StateDialogs
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.pimarvel.marvel.BoxLayoutHelper
import com.taobao.tixel.pimarvel.marvel.MarvelBox
import com.taobao.tixel.util.thread.ThreadUtils

class AdjustDialog2(context: Context,
                    private val presenter: AdjustCallbacks.Listener)
    : BasePresenter2(context) {
    val context: Context
    internal val adjustView: AdjustContainerView = AdjustContainerView(context)
    internal var mDialog: Dialog? = null

    override fun getView(): View {
        return adjustView
    }

    override fun onCreate() {
        super.onCreate()
        adjustView.setIPresenter(presenter)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the analysed values that OneKeyAdjustTask stores through AdjustHelper.
        AdjustHelper.setCurrentValues(null)
    }

    internal fun runAdjustTask(marvelBox: MarvelBox, clipId: String, savePath: String, width: Int, height: Int) {
        // OneKeyAdjustTask runs on ThreadUtils thread 0 and posts its own view updates through
        // ThreadUtils.
        ThreadUtils.runOnThread(0, OneKeyAdjustTask(this, savePath, width, height, marvelBox, clipId))
    }

    fun analyzeClip(marvelBox: MarvelBox, clipInfo: VolumeClip) {
        // The context must be an Activity, or this cast throws. The dialog is kept so the task can
        // dismiss it when it finishes.
        mDialog = StateDialogs.showLoadingWithMessage(context as Activity, R.string.video_process_hint, null)
        BoxLayoutHelper.loadMediaInfoAsync(marvelBox, clipInfo.path,
            ResolutionCallback(this, clipInfo, marvelBox))
    }

    fun setValues(values: MutableMap<String, Float>) {
        adjustView.setValues(values)
    }

    init {
        this.context = context
    }
}
