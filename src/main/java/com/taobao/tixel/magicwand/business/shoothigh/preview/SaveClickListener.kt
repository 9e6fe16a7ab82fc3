/*
 * Click handler that passes the view's save state to the callback, with toEdit false.
 */
package com.taobao.tixel.magicwand.business.shoothigh.preview

import android.view.View

internal class SaveClickListener(private val view: ShootHighPreviewView) : View.OnClickListener {
    override fun onClick(v: View?) {
        view.callback.onSaveStateChanged(view.save, false)
    }
}
