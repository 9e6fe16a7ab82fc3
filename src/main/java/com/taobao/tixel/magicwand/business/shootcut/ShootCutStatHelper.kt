/*
 * Turns shooting-screen user actions into analytics events by calling UTHelper click or display
 * reporting with a page name, a control name and an optional map of string parameters. Most events
 * go under one of three fixed page names: the live-remake flow, direct shooting, and the
 * direct-shooting preview. A final group takes the page name from the caller, so the beauty,
 * adjust, anti-flicker and filter-save controls can report under any page. The object keeps no
 * state; methods that send parameters build a new map on each call and turn booleans, ids and
 * indexes into strings first.
 */
package com.taobao.tixel.magicwand.business.shootcut

import com.taobao.tixel.pibusiness.common.ut.UTHelper

/**
 * 统计相关的辅助类。
 */
object ShootCutStatHelper {
    /**
     * Page names passed as the first argument to every UTHelper call that does not take its page
     * from the caller.
     */
    const val LIVEREMAKE = "liveremake"
    const val DIRECTSHOOTING = "directshooting"
    const val DIRECTSHOOTING_PREVIEW = "directshooting_preview"
    const val PAILIJIAN_SESSION_ID = "pailijian_session_id"

    /**
     * The caller's map is passed through as given, so whatever fields it holds become the event's
     * parameters.
     */
    fun shootCutStartClick(params: MutableMap<String, String>) {
        UTHelper.statControlClick(LIVEREMAKE, "start_btn", null, params)
    }

    fun shootCutEndClick() {
        UTHelper.statControlClick(LIVEREMAKE, "end_btn", null, null)
    }

    fun shootCutBackClick() {
        UTHelper.statControlClick(LIVEREMAKE, "back_btn", null, null)
    }

    fun shootCutTurnClick() {
        UTHelper.statControlClick(LIVEREMAKE, "turnover", null, null)
    }

    fun shootCutCompositionClick() {
        UTHelper.statControlClick(LIVEREMAKE, "composition", null, null)
    }

    fun shootCutDocumentClick() {
        UTHelper.statControlClick(LIVEREMAKE, "document", null, null)
    }

    fun shootCutStopDialogShow() {
        UTHelper.statControlDisplay(LIVEREMAKE, "makesure_popup", null)
    }

    fun shootCutSureStopClick(isBack: Boolean) {
        val params = HashMap<String, String>()
        // Camera direction is encoded as "2" for the back camera and "1" otherwise, so isBack =
        // true sends camera_direction = "2".
        params["camera_direction"] = if (isBack) "2" else "1"
        UTHelper.statControlClick(LIVEREMAKE, "makesure_end_btn", null, params)
    }

    fun shootCutSureCancelClick() {
        UTHelper.statControlClick(LIVEREMAKE, "makesure_cancel_btn", null, null)
    }

    fun shootCutSureCloseClick() {
        UTHelper.statControlClick(LIVEREMAKE, "makesure_close_btn", null, null)
    }


    //==directshooting

    fun shootHighStartClick(params: MutableMap<String, String>) {
        UTHelper.statControlClick(DIRECTSHOOTING, "start_btn", null, params)
    }

    /**
     * Sends both the camera direction and the active filter at the end of a recording, using the
     * same "2"/"1" encoding as the live-remake stop confirmation.
     */
    fun shootHighEndClick(isBack: Boolean, filterId: Int) {
        val params = HashMap<String, String>()
        params["camera_direction"] = if (isBack) "2" else "1"
        // The filter id is sent as its decimal text, so filterId 5 becomes "5".
        params["filter_type"] = filterId.toString()
        UTHelper.statControlClick(DIRECTSHOOTING, "end_btn", null, params)
    }


    fun shootHighCompleteClick() {
        UTHelper.statControlClick(DIRECTSHOOTING, "complete_btn", null, null)
    }

    fun shootHighTurnClick() {
        UTHelper.statControlClick(DIRECTSHOOTING, "turnover", null, null)
    }

    fun shootHighCompositionClick() {
        UTHelper.statControlClick(DIRECTSHOOTING, "composition", null, null)
    }

    fun shootHighFilterChange(filterId: Int) {
        val params = HashMap<String, String>()
        params["filter_type"] = filterId.toString()
        UTHelper.statControlClick(DIRECTSHOOTING, "filter", null, params)
    }

    fun shootHighDeleteSegmentClick(videoIndex: Int?) {
        val params = HashMap<String, String>()
        // Kotlin's toString on a nullable Int gives the text "null" when videoIndex is null, so
        // that text is what gets reported for a missing index.
        params["hd_shooting_index"] = videoIndex.toString()
        UTHelper.statControlClick(DIRECTSHOOTING, "delete_btn", null, params)
    }

    fun shootHighDeleteSegmentDialogShow(videoIndex: Int?) {
        val params = HashMap<String, String>()
        params["hd_shooting_index"] = videoIndex.toString()
        UTHelper.statControlDisplay(DIRECTSHOOTING, "delete_makesure", params)
    }

    fun shootHighDeleteSegmentSureClick(videoIndex: Int?) {
        val params = HashMap<String, String>()
        params["hd_shooting_index"] = videoIndex.toString()
        UTHelper.statControlClick(DIRECTSHOOTING, "delete_confirm_btn", null, params)
    }

    fun shootHighDeleteSegmentCancelClick(videoIndex: Int?) {
        val params = HashMap<String, String>()
        params["hd_shooting_index"] = videoIndex.toString()
        UTHelper.statControlClick(DIRECTSHOOTING, "delete_cancel_btn", null, params)
    }

    fun shootHighPreviewClick(videoIndex: Int?) {
        val params = HashMap<String, String>()
        // Unlike the delete events, a null index is sent here as "0"; for example, videoIndex 3
        // sends "3" and null sends "0".
        params["hd_shooting_index"] = videoIndex?.toString() ?: "0"
        UTHelper.statControlClick(DIRECTSHOOTING, "preview_btn", null, params)
    }

    fun shootHighRatioClick() {
        UTHelper.statControlClick(DIRECTSHOOTING, "set_size", null)
    }

    fun shootHighPlayClick(play: Boolean) {
        val params = mutableMapOf<String, String>()
        // Boolean.toString sends the play state as "true" or "false".
        params["play"] = play.toString()
        UTHelper.statControlClick(DIRECTSHOOTING, "set_size", params)
    }

    fun shootHighBackClick() {
        UTHelper.statControlClick(DIRECTSHOOTING, "back_btn", null, null)
    }

    fun shootHighBackDialogShow() {
        UTHelper.statControlDisplay(DIRECTSHOOTING, "back_makesure", null)
    }

    fun shootHighBackSureClick() {
        UTHelper.statControlClick(DIRECTSHOOTING, "back_continue_btn", null, null)
    }

    fun shootHighBackCancelClick() {
        UTHelper.statControlClick(DIRECTSHOOTING, "back_cancel_btn", null, null)
    }

    /**
     * Maps a ratio code to the label that is reported: 1 gives "3:4", 2 gives "1:1", 3 gives
     * "16:9", and any other value, such as 0 or a negative number, falls back to "9:16".
     */
    fun getRatioStatStr(ratio: Int): String {
        return when (ratio) {
            1 -> "3:4"
            2 -> "1:1"
            3 -> "16:9"
            else -> "9:16"
        }
    }

    fun shootHighPreviewSureClick(ratio: Int, save: Boolean) {
        val params = mutableMapOf<String, String>()
        params["hd_shooting_aspect_ratio"] = getRatioStatStr(ratio)
        // The save flag is sent as "1" or "0" instead of as a boolean.
        params["save"] = if (save) "1" else "0"
        // Preview events go under their own page name, not under the shooting page.
        UTHelper.statControlClick(DIRECTSHOOTING_PREVIEW, "confirm_btn", params)
    }

    fun shootHighPreviewEditClick(ratio: Int, save: Boolean) {
        val params = mutableMapOf<String, String>()
        params["hd_shooting_aspect_ratio"] = getRatioStatStr(ratio)
        params["save"] = if (save) "1" else "0"
        UTHelper.statControlClick(DIRECTSHOOTING_PREVIEW, "editting_btn", params)
    }

    fun shootHighPreviewBackClick() {
        UTHelper.statControlClick(DIRECTSHOOTING_PREVIEW, "back_btn", null, null)
    }

    /**
     * 美颜点击
     */
    fun shootBeautyClick(pageName:String) {
        // The page name is whatever the caller passes, so the same "beauty" control is counted
        // separately for each page that reports it.
        UTHelper.statControlClick(pageName,"beauty", null, null)
    }

    /**
     * 调整点击
     */
    fun shootAdjustClick(pageName:String) {
        UTHelper.statControlClick(pageName,"adjust", null, null)
    }

    /**
     * 防频闪点击
     */
    fun antibandingClick(pageName:String) {
        UTHelper.statControlClick(pageName,"antiflash", null, null)
    }

    /**
     * 保存滤镜点击
     */
    fun shootCustomDialogSaveClick(pageName:String) {
        UTHelper.statControlClick(pageName,"save_filter", null, null)
    }

    /**
     * 不保存滤镜点击
     */
    fun shootCustomDialogNotSaveClick(pageName:String) {
        UTHelper.statControlClick(pageName,"not_save_filter", null, null)
    }
}
