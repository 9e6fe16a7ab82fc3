/*
 * Turns play records, video data and UI flags from the top-video detail page into string maps and
 * sends them to UTHelper as control click or display events. Every function is stateless and sends
 * a single event. Hot-list events use STAT_PAGE_NAME_TOP, favorites-preview events use
 * STAT_PAGE_NAME_TOP_FAVORITE, and the favorites tab click uses the page "mine". Events with no
 * parameters pass null instead of a map.
 */
package com.taobao.tixel.magicwand.business.topdetail

import com.taobao.tixel.pibusiness.common.ut.UTHelper

object TopVideoStatHelper {

    const val STAT_PAGE_NAME_TOP = "itemhotlist"

    const val STAT_PAGE_NAME_TOP_FAVORITE = "hotvideopreview"

    /**
     * JvmStatic lets Java callers call this without going through INSTANCE.
     */
    @JvmStatic
    fun statPlayRecord(topVideoInfo: GoodTopVideosInfo, currentPos: Int) {
        // Videos whose playRecord.position is 0 are left out of both the round total and the
        // watched count.
        val validVideoList = topVideoInfo.videoInfoList.filter {
            it.playRecord.position != 0
        }

        // For example, two kept videos with playedCount 2 and 3 give leave_frequency "5" and
        // leave_number "2".
        val validTotal = if (validVideoList.isNotEmpty()) {
            validVideoList.sumOf { it.playRecord.playedCount }
        } else 0

        val map = mutableMapOf(
            "leave_frequency" to validTotal.toString(), // 总共看几轮
            "leave_number" to validVideoList.size.toString(), // 总共看过几个
            "list_id" to currentPos.toString() // 滑到哪页
        )
        UTHelper.statControlClick(STAT_PAGE_NAME_TOP, "back", map)
    }

    fun statMainVideoPageShow(videoInfo: VideoInfo, pos: Int) {
        val map = mutableMapOf(
            "video_id" to videoInfo.videoId,
            "position_id" to pos.toString()
        )
        // This display event is sent with an empty control name; the video and slot go in the map.
        UTHelper.statControlDisplay(STAT_PAGE_NAME_TOP, "", map)
    }

    fun statMainSlide(videoInfo: VideoInfo) {
        val map = mutableMapOf(
            "play_time" to videoInfo.playRecord.playedTime.toString(), // 播放几秒
            "duration" to videoInfo.videoDuration.toString(), // 完整时长
            "video_id" to videoInfo.videoId // 视频id
        )

        UTHelper.statControlClick(STAT_PAGE_NAME_TOP, "slidegesture", map)
    }

    /**
     * The collected state is sent as "1" or "0" rather than as a Boolean string.
     */
    fun statTopCollectClick(isCollect: Boolean) {
        val map = mutableMapOf(
            "is_collection" to if (isCollect) "1" else "0"
        )
        UTHelper.statControlClick(STAT_PAGE_NAME_TOP, "collectionbutton", map)
    }

    fun statRightPreviewSlide() {
        UTHelper.statControlClick(STAT_PAGE_NAME_TOP, "rightslidegesture", null)
    }

    fun statRightPreviewClick(videoInfo: VideoInfo, pos: Int) {
        val map = mutableMapOf(
            "video_id" to videoInfo.videoId,
            "position_id" to pos.toString()
        )
        UTHelper.statControlClick(STAT_PAGE_NAME_TOP, "rightslidegestureclick", map)
    }

    /**
     * The station value is whatever isPaused the caller passes in.
     */
    fun statMainVideoClick(isPaused: Boolean) {
        val map = mutableMapOf(
            "station" to if (isPaused) "pause" else "play"
        )
        UTHelper.statControlClick(STAT_PAGE_NAME_TOP, "slidegestureclick", map)
    }

    fun statTopAddVideo(videoId: String) {
        val map = mutableMapOf(
            "video_id" to videoId
        )
        UTHelper.statControlClick(STAT_PAGE_NAME_TOP, "followcut", map)
    }

    @JvmStatic
    fun statTopFavoriteTabClick() {
        UTHelper.statControlClick("mine", "mineitemhotlist", null)
    }

    /**
     * Sends the same "1"/"0" encoding as statTopCollectClick, but under the favorites-preview page
     * name.
     */
    fun statFavoriteCollectClick(isCollect: Boolean) {
        val map = mutableMapOf(
            "is_collection" to if (isCollect) "1" else "0"
        )
        UTHelper.statControlClick(STAT_PAGE_NAME_TOP_FAVORITE, "collectionbutton", map)
    }

    fun statFavoriteAddVideo(videoId: String) {
        val map = mutableMapOf(
            "video_id" to videoId
        )
        UTHelper.statControlClick(STAT_PAGE_NAME_TOP_FAVORITE, "addvideo", map)
    }
}
