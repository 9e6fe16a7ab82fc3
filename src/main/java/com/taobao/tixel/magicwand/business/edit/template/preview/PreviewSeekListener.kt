/*
 * Turns user drags on the preview seek bar into onSeekProgress calls on the view's callback;
 * progress set from code is ignored.
 */
package com.taobao.tixel.magicwand.business.edit.template.preview

import android.widget.SeekBar

class PreviewSeekListener(private val previewView: EditTemplatePreviewView) : SeekBar.OnSeekBarChangeListener{
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        if (fromUser)
            // E.g. progress 50 of max 100 sends 0.5.
            previewView.mCallback!!.onSeekProgress(progress*1.0f/EditTemplatePreviewView.getSeekBar(previewView).max)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {

    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {

    }
}
