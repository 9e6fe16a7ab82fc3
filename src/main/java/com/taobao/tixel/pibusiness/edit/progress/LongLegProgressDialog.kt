/*
 * Shows a dialog with a live-updating 0–100 slider that sets an audio clip's vertical shrink ratio
 * in the editor. It then copies the resulting values onto the clip. On construction it makes sure
 * up and down bounds exist, seeds the slider from the current ratio and only then registers itself
 * as its own progress listener. Show, touch start, touch stop and close each pass a distinct code
 * (1, 2, 3, 4) to the EditorView2's hideToolbarItem.
 */
package com.taobao.tixel.pibusiness.edit.progress

import android.content.Context
import com.taobao.tixel.pibusiness.R
import com.taobao.tixel.pibusiness.common.dialog.progress.LongLegDialog
import com.taobao.tixel.pibusiness.common.dialog.progress.SeekDialogListener
import com.taobao.tixel.pibusiness.common.dialog.progress.SeekDialogParams
import com.taobao.tixel.pibusiness.edit.EditorView2
import com.taobao.tixel.pibusiness.edit.bottom.dialog.DialogConfig
import com.taobao.tixel.pifoundation.util.ResourceUtils
import com.taobao.tixel.pimarvel.model.audio.AudioClip
import com.taobao.tixel.pimarvel.model.base.EditorModelHolder

class LongLegProgressDialog(context: Context, private val mBaseEnv: EditorModelHolder, private val clipInfo: AudioClip) :
        LongLegDialog(context, SeekDialogParams.create().setLiveUpdate(true).setProgress(0).setMax(100).setTitle(ResourceUtils.getString(R.string.long_leg_title))),
        SeekDialogListener {

    /**
     * Construction requires extras["EditCallBack"] to hold an EditorView2; a missing entry or
     * one of another type makes this cast throw.
     */
    private val editCallback = mBaseEnv.extras["EditCallBack"] as EditorView2

    init {
        val shrinkUp = mBaseEnv.marvel.editor.getVerticalShrinkUp(clipInfo.clipId)
        val shrinkDown = mBaseEnv.marvel.editor.getVerticalShrinkDown(clipInfo.clipId)
        // Fall back to default bounds when none have been set yet
        if (shrinkUp == -1f || shrinkDown == -1f || (shrinkUp == 0f && shrinkDown == 0f)) {
            mBaseEnv.marvel.editor.setVerticalShrinkUp(clipInfo.clipId, 0.5f)
            mBaseEnv.marvel.editor.setVerticalShrinkDown(clipInfo.clipId, 0.8f)
        }

        setConfig(DialogConfig().setFocusable(true))
        // Progress is three times the percentage by which the ratio exceeds 1
        setValue((mBaseEnv.marvel.editor.getVerticalShrinkRatio(clipInfo.clipId) - 1).times(100).times(3).toInt())
        setProgressListener(this)
    }


    override fun onValueChanged(progress: Int) {
        // Integer division drops the remainder: progress 150 gives (50 + 100) / 100 = 1.5, and 151
        // also gives 1.5, so the ratio moves by 0.01 per 3 progress units.
        val level = (progress.div(3) + 100) * 1f / 100
        mBaseEnv.marvel.editor?.let {
            it.setVerticalShrinkRatio(clipInfo.clipId, level)
            // Up, down and ratio are read back from the editor after the set, so the clip stores
            // the editor's values rather than the computed level.
            clipInfo.fadeInLevel = it.getVerticalShrinkUp(clipInfo.clipId)
            clipInfo.fadeOutLevel = it.getVerticalShrinkDown(clipInfo.clipId)
            clipInfo.maxLevel = it.getVerticalShrinkRatio(clipInfo.clipId)
        }
    }

    override fun onDialogClose(which: Int) {
        super.onDialogClose(which)

        editCallback.hideToolbarItem(4)

    }

    override fun onStartTrackingTouch() {
        editCallback.hideToolbarItem(2)
    }

    override fun onStopTrackingTouch() {
        editCallback.hideToolbarItem(3)
    }

    override fun show() {
        super.show()
        editCallback.hideToolbarItem(1)
    }
}
