/*
 * Sends the analytics events for the live remake recording page, the direct shooting tutorial page
 * and its preview page through TrackUtils, with one fire-and-forget method per button or popup.
 * Each method picks a page name and a fixed control name. Where needed, it also builds a small
 * string map of parameters, such as a segment index, a camera direction, a filter type or an
 * aspect ratio. The object holds no state beyond its two page name values, so its methods can be
 * called in any order.
 */
package com.taobao.tixel.magicwand.business.shootcut

import com.taobao.tixel.pibusiness.common.track.TrackUtils

object AnalyticsTracker {

    /**
     * The presenter's pageName() returns this same literal on its own, so changing it here does
     * not change the name there.
     */
    val PAGE_NAME_SHOOTCUT = "liveremake"
    val PAGE_NAME_SHOOTCUT_TUTORIAL = "directshooting"

    fun trackLiveRemakeEnd() {
        TrackUtils.sendPageExposure(PAGE_NAME_SHOOTCUT, "end_btn", null, null)
    }

    fun trackLiveRemakeBack() {
        TrackUtils.sendPageExposure(PAGE_NAME_SHOOTCUT, "back_btn", null, null)
    }

    fun trackLiveRemakeTurnover() {
        TrackUtils.sendPageExposure(PAGE_NAME_SHOOTCUT, "turnover", null, null)
    }

    fun trackLiveRemakeComposition() {
        TrackUtils.sendPageExposure(PAGE_NAME_SHOOTCUT, "composition", null, null)
    }

    fun trackDocumentClick() {
        TrackUtils.sendPageExposure(PAGE_NAME_SHOOTCUT, "document", null, null)
    }

    /**
     * Popup displays go through sendPageClickSimple rather than sendPageExposure, as do the back
     * and delete confirmation popups.
     */
    fun trackLiveRemakePopup() {
        TrackUtils.sendPageClickSimple(PAGE_NAME_SHOOTCUT, "makesure_popup", null)
    }

    fun trackLiveRemakePopupCancel() {
        TrackUtils.sendPageExposure(PAGE_NAME_SHOOTCUT, "makesure_cancel_btn", null, null)
    }

    fun trackLiveRemakePopupClose() {
        TrackUtils.sendPageExposure(PAGE_NAME_SHOOTCUT, "makesure_close_btn", null, null)
    }

    fun trackDirectCompleteClick() {
        TrackUtils.sendPageExposure(PAGE_NAME_SHOOTCUT_TUTORIAL, "complete_btn", null, null)
    }

    fun trackDirectTurnover() {
        TrackUtils.sendPageExposure(PAGE_NAME_SHOOTCUT_TUTORIAL, "turnover", null, null)
    }

    fun trackDirectComposition() {
        TrackUtils.sendPageExposure(PAGE_NAME_SHOOTCUT_TUTORIAL, "composition", null, null)
    }

    fun trackDirectBack() {
        TrackUtils.sendPageExposure(PAGE_NAME_SHOOTCUT_TUTORIAL, "back_btn", null, null)
    }

    fun trackLiveRemakeBackPopup() {
        TrackUtils.sendPageClickSimple(PAGE_NAME_SHOOTCUT, "back_makesure", null)
    }

    fun trackDirectBackContinue() {
        TrackUtils.sendPageExposure(PAGE_NAME_SHOOTCUT_TUTORIAL, "back_continue_btn", null, null)
    }

    fun trackDirectBackCancel() {
        TrackUtils.sendPageExposure(PAGE_NAME_SHOOTCUT_TUTORIAL, "back_cancel_btn", null, null)
    }

    fun trackPreviewBack() {
        TrackUtils.sendPageExposure("directshooting_preview", "back_btn", null, null)
    }

    /**
     * The caller's parameter map is passed through as the last argument without being changed.
     */
    fun trackLiveRemakeStart(params: Map<String, String>) {
        TrackUtils.sendPageExposure(PAGE_NAME_SHOOTCUT, "start_btn", null, params)
    }

    fun trackDirectStart(params: Map<String, String>) {
        TrackUtils.sendPageExposure(PAGE_NAME_SHOOTCUT_TUTORIAL, "start_btn", null, params)
    }

    fun trackDeleteClick(index: Int?) {
        val map = HashMap<String, String>()
        // Calling toString on a nullable Int gives the text "null" when no index is given, so the
        // event still carries the key.
        map["hd_shooting_index"] = index.toString()
        TrackUtils.sendPageExposure(PAGE_NAME_SHOOTCUT_TUTORIAL, "delete_btn", null, map)
    }

    fun trackDeletePopup(index: Int?) {
        val map = HashMap<String, String>()
        map["hd_shooting_index"] = index.toString()
        TrackUtils.sendPageClickSimple(PAGE_NAME_SHOOTCUT_TUTORIAL, "delete_makesure", map)
    }

    fun trackDeleteConfirm(index: Int?) {
        val map = HashMap<String, String>()
        map["hd_shooting_index"] = index.toString()
        TrackUtils.sendPageExposure(PAGE_NAME_SHOOTCUT_TUTORIAL, "delete_confirm_btn", null, map)
    }

    fun trackDeleteCancel(index: Int?) {
        val map = HashMap<String, String>()
        map["hd_shooting_index"] = index.toString()
        TrackUtils.sendPageExposure(PAGE_NAME_SHOOTCUT_TUTORIAL, "delete_cancel_btn", null, map)
    }

    fun trackPreviewClick(index: Int?) {
        val map = HashMap<String, String>()
        // Unlike the delete events, a missing index is reported as "0" here.
        map["hd_shooting_index"] = index?.toString() ?: "0"
        TrackUtils.sendPageExposure(PAGE_NAME_SHOOTCUT_TUTORIAL, "preview_btn", null, map)
    }

    fun trackLiveRemakeEndConfirm(frontCamera: Boolean) {
        val map = HashMap<String, String>()
        // Camera direction is coded as "2" for the front camera and "1" otherwise, and
        // trackDirectEnd uses the same coding.
        map["camera_direction"] = if (frontCamera) "2" else "1"
        TrackUtils.sendPageExposure(PAGE_NAME_SHOOTCUT, "makesure_end_btn", null, map)
    }

    fun trackDirectEnd(frontCamera: Boolean, filter: Int) {
        val map = HashMap<String, String>()
        map["camera_direction"] = if (frontCamera) "2" else "1"
        map["filter_type"] = filter.toString()
        TrackUtils.sendPageExposure(PAGE_NAME_SHOOTCUT_TUTORIAL, "end_btn", null, map)
    }

    /**
     * Maps the aspect ratio code to its label: 1 gives "3:4", 2 gives "1:1" and 3 gives "16:9".
     * Any other value, including 0 or a negative, falls through to "9:16".
     */
    fun aspectRatioName(aspectRatio: Int): String {
        when (aspectRatio) {
            1 -> return "3:4"
            2 -> return "1:1"
            3 -> return "16:9"
        }

        return "9:16"
    }

    fun trackPreviewConfirm(aspectRatio: Int, save: Boolean) {
        // Sends the ratio label and the save flag as "1" or "0"; for example, aspectRatio 2 with
        // save true sends "1:1" and "1".
        TrackUtils.sendPageExposureSimple("directshooting_preview", "confirm_btn", mapOf("hd_shooting_aspect_ratio" to aspectRatioName(aspectRatio), "save" to if (save) "1" else "0"))
    }

    fun trackPreviewEdit(aspectRatio: Int, save: Boolean) {
        TrackUtils.sendPageExposureSimple("directshooting_preview", "editting_btn", mapOf("hd_shooting_aspect_ratio" to aspectRatioName(aspectRatio), "save" to if (save) "1" else "0"))
    }

    /**
     * These three take the page name from the caller, so the same control events can be logged
     * under any shooting page.
     */
    fun trackBeautyClick(pageName: String) {
        TrackUtils.sendPageExposure(pageName, "beauty", null, null)
    }

    fun trackAdjustClick(pageName: String) {
        TrackUtils.sendPageExposure(pageName, "adjust", null, null)
    }

    fun trackAntiflashClick(pageName: String) {
        TrackUtils.sendPageExposure(pageName, "antiflash", null, null)
    }

}
