/*
 * Rx error consumer that writes one fixed error line to the log and ignores the throwable's
 * details.
 */
package com.taobao.tixel.magicwand.business.publish.guangguang

import android.util.Log

import io.reactivex.functions.Consumer

object PublishErrorLogger:Consumer<Throwable>{
    override fun accept(t: Throwable) {
        Log.e("VideoExportPresenter","uploadContentId fail!")
    }
}
