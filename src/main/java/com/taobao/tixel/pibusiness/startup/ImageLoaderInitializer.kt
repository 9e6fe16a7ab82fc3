/*
 * Configures and builds the Phenix image loader, then readies Pexode decoding with an APNG decoder
 * and a bytes pool built from Phenix's own pool builder.
 */
package com.taobao.tixel.pibusiness.startup

import android.content.Context
import com.taobao.pexode.Pexode
import com.taobao.pexode.decoder.APngDecoder
import com.taobao.phenix.intf.Phenix
import com.taobao.tixel.pifoundation.arch.AppHolder

open class ImageLoaderInitializer {

    /**
     * Open so that a subclass can replace the whole setup.
     */
    open fun init(context: Context) {
        val phenix = Phenix.instance()
        phenix.with(context)
        phenix.skipGenericTypeCheck(true)
        phenix.useNewThreadModel(false)
        phenix.build()
        // The decoder and the bytes pool are installed before Pexode is prepared.
        Pexode.installDecoder(APngDecoder())
        Pexode.setBytesPool(
            phenix.bytesPoolBuilder().build()
        )
        Pexode.prepare(AppHolder.context)
    }
}
