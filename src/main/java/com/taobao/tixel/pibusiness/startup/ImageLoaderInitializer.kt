package com.taobao.tixel.pibusiness.startup

import android.content.Context
import com.taobao.pexode.Pexode
import com.taobao.phenix.display.Phenix
import com.taobao.tixel.pifoundation.arch.AppHolder

/**
 * Open so the loader setup can be replaced by a subclass.
 */
open class ImageLoaderInitializer {

    open fun init(context: Context) {
        val phenix = Phenix.instance()
        phenix.with(context)
        phenix.fs(true)
        phenix.fq(false)
        phenix.build()
        // Both decoders are registered before Pexode is prepared.
        Pexode.a(com.taobao.pexode.decoder.a())
        Pexode.a(
            phenix.ajG().ain()
        )
        Pexode.prepare(AppHolder.context)
    }
}
