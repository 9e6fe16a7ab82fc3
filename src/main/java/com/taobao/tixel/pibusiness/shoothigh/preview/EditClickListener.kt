/*
 * Forwards a click to the preview callback as onPlayStateChanged(false), which
 * ShootHighPreviewPresenter turns into a merge followed by editing.
 */
package com.taobao.tixel.pibusiness.shoothigh.preview

import android.graphics.drawable.Drawable
import android.view.View
import kotlin.jvm.internal.Ref

class EditClickListener(private val previewView: ShootHighPreviewView, private val editDrawable: Ref.ObjectRef<Drawable>) : View.OnClickListener {
    override fun onClick(v: View?) {
        previewView.callback.onPlayStateChanged(false)
    }
}
