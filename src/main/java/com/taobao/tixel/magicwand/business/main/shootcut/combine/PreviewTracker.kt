/*
 * Sends preview-page tracking events under a fixed page name. Each method first copies the
 * optional map into a new mutable one, so a null map is sent as empty.
 */
package com.taobao.tixel.magicwand.business.main.shootcut.combine

import com.taobao.tixel.pibusiness.common.track.TrackUtils

object PreviewTracker {

    /**
     * Sends an exposure event; spmD defaults to empty.
     */
    fun trackEvent(spmC:String, spmD:String="", map:Map<String, String>?=null) {
        val map = mutableMapOf<String, String>().apply {
            map?.let { putAll(it) }
        }
        TrackUtils.sendPageExposure("pailijian_preview", spmC, spmD, map)
    }

    /**
     * Sends a click event, with no spmD.
     */
    fun trackPageView(spmC: String, map: Map<String, String>?) {
        val map = mutableMapOf<String, String>().apply {
            map?.let { putAll(it) }
        }
        TrackUtils.sendPageClickSimple("pailijian_preview", spmC, map)
    }

}
