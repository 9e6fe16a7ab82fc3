/*
 * Forwards a click to onSaveToAlbumChanged with the view's current save-checked state and withEdit
 * false.
 */
package com.taobao.tixel.pibusiness.shoothigh.preview

import android.view.View

class SaveClickListener(private val previewView: ShootHighPreviewView) : View.OnClickListener {
    override fun onClick(v: View?) {
        previewView.callback.onSaveToAlbumChanged(ShootHighPreviewView.getSaveChecked(previewView), false)
    }
}
