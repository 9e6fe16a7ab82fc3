/*
 * Sends exposure and click events for the shooting screens through TrackUtils, each pairing a
 * fixed page name with a fixed event name. Most events go to the page directshooting; a few use
 * liveremake, directshooting_preview or a page name supplied by the caller. Callers pass extra
 * properties as a map, or the method builds one from an index, camera direction, filter type,
 * aspect ratio or save flag. The object holds no state, so its methods can be called in any order.
 */
package com.taobao.tixel.pibusiness.shoothigh

import com.taobao.tixel.pibusiness.common.track.TrackUtils

object ShootHighTracker {
    fun trackLiveTurnover(ut: Map<String, String>)  {
        val pageName = "liveremake"
        val pageShow = "turnover"
        // Unlike trackTurnover, this sends to the liveremake page.
        TrackUtils.sendPageExposure(pageName, pageShow,null, ut)
    }

    fun trackPageShown(ut: Map<String, String>) {
        TrackUtils.sendPageExposure("directshooting", "page_show", null, ut)
    }

    fun trackPreviewBtn(ut: Map<String, String>) {
        val pageName = "directshooting"
        val pageShow = "preview_btn"
        TrackUtils.sendPageExposure(pageName, pageShow,null, ut)
    }
    fun trackCompleteBtn(ut: Map<String, String>) {
        val pageName = "directshooting"
        val argName = "complete_btn"
        TrackUtils.sendPageExposure(pageName,argName,null, ut)
    }
    fun trackTurnover(ut: Map<String, String>) {
        val pageName = "directshooting"
        val pageShow = "turnover"
        TrackUtils.sendPageExposure(pageName,pageShow,null, ut)
    }
    fun trackSetSize(ut: Map<String, String>) {
        val pageName = "directshooting"
        val argName = "set_size"
        // One of the few events sent through sendPageExposureSimple rather than sendPageExposure.
        TrackUtils.sendPageExposureSimple(pageName,argName, ut)
    }
    fun trackComposition() {
        val pageName = "directshooting"
        val arg = "composition"
        TrackUtils.sendPageExposure(pageName,arg, null,null)
    }

    fun trackBackBtn() {
        val pageName = "directshooting"
        val argName = "back_btn"
        TrackUtils.sendPageExposure(pageName,argName,null, null)
    }

    fun trackBackMakesure() {
        val pageName = "liveremake"
        val argName = "back_makesure"
        // This back confirmation is a click event on liveremake, while the other back events are
        // exposures on directshooting.
        TrackUtils.sendPageClickSimple(pageName, argName,null)
    }
    fun trackBackContinue() {
        val pageName = "directshooting"
        val argName = "back_continue_btn"
        TrackUtils.sendPageExposure(pageName,argName,null, null)
    }

   fun trackBackCancel() {
        val pageName = "directshooting"
        val argName = "back_cancel_btn"
       TrackUtils.sendPageExposure(pageName,argName, null, null)
    }

    fun trackPreviewBack() {
        // This back event belongs to the preview page, not to the shooting page.
        val pageName = "directshooting_preview"
        val argName = "back_btn"
        TrackUtils.sendPageExposure(pageName,argName, null, null)
    }

    fun trackStartBtn(actions: Map<String, String>) {
        val pageName = "directshooting"
        val argName = "start_btn"
        TrackUtils.sendPageExposure(pageName,argName, null, actions)
    }

    fun trackDeleteBtn(index: Int?) {
        val pageName = "directshooting"
        val argName = "delete_btn"
        val map = HashMap<String, String>()
        // toString on a nullable Int gives the text "null" for null, so index 2 is sent as "2" and
        // a missing index as "null".
        map["hd_shooting_index"] = index.toString()
        TrackUtils.sendPageExposure(pageName,argName, null, map)
    }

    fun trackDeleteMakesure(index: Int?) {
        val pageName = "directshooting"
        
        val argName = "delete_makesure"
        val map = HashMap<String, String>()
        map["hd_shooting_index"] = index.toString()
        // Sent as a click, while the delete button and confirm events use exposure.
        TrackUtils.sendPageClickSimple(pageName ,argName, map)
    }

    fun trackDeleteConfirm(index: Int?) {
        val pageName = "directshooting"
        val argName = "delete_confirm_btn"
        val map = HashMap<String, String>()
        map["hd_shooting_index"] = index.toString()
        TrackUtils.sendPageExposure(pageName,argName, null, map)
    }

    fun getAspectRatioName(aspectRatio: Int): String {
        // Values 1, 2 and 3 map to their ratio names; any other value, 0 included, falls through
        // to "9:16", so 3 gives "16:9" and 5 gives "9:16".
        when (aspectRatio) {
            1 -> return "3:4"
            2 -> return "1:1"
            3 -> return "16:9"
        }
        return "9:16"
    }

    fun trackEndBtn(isFront: Boolean, filterType: Int) {
        val pageName = "directshooting"
        val argName = "end_btn"

        val map = HashMap<String, String>()
        // The front camera is sent as "2" and any other as "1"; the filter type is sent as its
        // decimal text.
        map["camera_direction"] = if (isFront) "2" else "1"
        map["filter_type"] = filterType.toString()

        TrackUtils.sendPageExposure(pageName,argName,null, map)
    }

    fun trackConfirmBtn(ratio: Int, saved: Boolean) {
        // The ratio is sent as its name and the save flag as "1" or "0", so ratio 2 with saved
        // true sends "1:1" and "1".
        TrackUtils.sendPageExposureSimple("directshooting_preview", "confirm_btn", mapOf("hd_shooting_aspect_ratio" to getAspectRatioName(ratio), "save" to if (saved) "1" else "0"))
    }

    fun trackEdittingBtn(ratio: Int, saved: Boolean) {
        TrackUtils.sendPageExposureSimple("directshooting_preview", "editting_btn", mapOf("hd_shooting_aspect_ratio" to getAspectRatioName(ratio), "save" to if (saved) "1" else "0"))
    }

    fun trackBeauty(pageName: String) {
        val argName = "beauty"
        // trackBeauty, trackAdjust and trackAntiflash take the page from the caller, so the same
        // event can be counted on different pages.
        TrackUtils.sendPageExposure(pageName,argName, null, null)
    }

    fun trackAdjust(pageName: String) {
        val argName = "adjust"
        TrackUtils.sendPageExposure(pageName,argName,null,null)
    }

    fun trackAntiflash(pageName: String) {
        val argName = "antiflash"
        TrackUtils.sendPageExposure(pageName,argName,null,null)
    }


}
