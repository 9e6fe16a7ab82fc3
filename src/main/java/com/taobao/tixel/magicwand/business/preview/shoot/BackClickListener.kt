/*
 * Back-button handler that logs a back event for the preview page and then finishes the hosting
 * activity.
 */
package com.taobao.tixel.magicwand.business.preview.shoot

import android.app.Activity
import android.content.Context
import android.view.View
import com.taobao.tixel.pibusiness.common.track.TrackUtils.sendPageExposureSimple

class BackClickListener(private val context: Context) : View.OnClickListener {

    /**
     * The event is sent before finishing; a context that is not an Activity makes the cast throw
     * ClassCastException.
     */
    override fun onClick(v: View?) {
        sendPageExposureSimple("pailijian_preview", "back", null)
        (context as Activity).finish()
    }
}
