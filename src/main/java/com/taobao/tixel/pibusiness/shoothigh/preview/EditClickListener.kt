package com.taobao.tixel.pibusiness.shoothigh.preview

import android.graphics.Bitmap
import android.view.View

/**
 * An edit tap becomes onPlayStateChanged(false) on the view's callback.
 */
class EditClickListener(private val previewView: ShootHighPreviewView ,private val  mImgs:MutableList<Bitmap>):View.OnClickListener{
    override fun onClick(v: View?) {
        previewView.callback.onPlayStateChanged(false)
    }
}
