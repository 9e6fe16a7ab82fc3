/*
 * Click handler that reports the controls as hidden (false) through the preview view's callback,
 * which in the presenter starts an edit export.
 */
package com.taobao.tixel.magicwand.business.shoothigh.preview

import android.graphics.Bitmap
import android.view.View

internal class EditClickListener(private val view: ShootHighPreviewView, private val frames: MutableList<Bitmap>) : View.OnClickListener {
    override fun onClick(v: View?) {
        view.callback.onControlsVisibilityChanged(false)
    }
}
