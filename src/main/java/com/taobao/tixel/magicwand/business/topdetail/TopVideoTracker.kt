/*
 * Gathers the top-video tracking events in one object. Each method builds a string attribute map
 * from model values and sends it through TrackUtils under a fixed page and event name. Only
 * reportListBack and reportMineList are @JvmStatic, so only those two can be called from Java
 * without going through the object instance.
 */
package com.taobao.tixel.magicwand.business.topdetail

import com.taobao.tixel.pibusiness.common.track.TrackUtils

object TopVideoTracker {
    @JvmStatic
    fun reportListBack(topVideoInfo: GoodTopVideosInfo, listId:Int){
        // Only videos with a nonzero play record position are counted. For example, positions 0, 5
        // and 12 with playedCount 4, 2 and 3 keep two videos, which gives leave_frequency 5 and
        // leave_number 2.
        val filter = topVideoInfo.videoInfoList.filter { it.playRecord.position!=0 }
        var count = 0
        for (info in filter) {
            count +=info.playRecord.playedCount
        }
        val atts= mapOf<String,String>("leave_frequency" to  count.toString(),"leave_number" to  filter.size.toString(),"list_id" to  listId .toString())
        TrackUtils.sendPageExposureSimple("itemhotlist","back", atts)
    }

    @JvmStatic
    fun reportMineList(){
        TrackUtils.sendPageExposureSimple("mine","mineitemhotlist", null)
    }

    fun reportFollowCut(videoId: String){
        TrackUtils.sendPageExposureSimple("itemhotlist","followcut", mapOf("video_id" to videoId))
    }
    fun reportAddVideo(videoId: String){
        TrackUtils.sendPageExposureSimple("hotvideopreview","addvideo", mapOf("video_id" to videoId))
    }
    fun reportItemExposure(videoInfo: VideoInfo, position:Int){
        TrackUtils.sendPageClickSimple("itemhotlist","", mapOf("video_id" to videoInfo.videoId,"position_id" to position.toString()))
    }
    fun reportRightSlideClick(videoInfo: VideoInfo, position:Int){
        TrackUtils.sendPageExposureSimple("itemhotlist","rightslidegestureclick",
            mapOf("video_id" to videoInfo.videoId,"position_id" to position.toString()))
    }

    fun reportRightSlideGesture(){
        TrackUtils.sendPageExposureSimple("itemhotlist","rightslidegesture", null)
    }
    fun reportSlideGesture(videoInfo: VideoInfo){
        // play_time comes from the play record and duration from videoDuration, both sent as plain
        // toString values.
        TrackUtils.sendPageExposureSimple("itemhotlist","slidegesture",
            mapOf("play_time" to videoInfo.playRecord.playedTime.toString(),
                "duration" to videoInfo.videoDuration.toString(),
                "video_id" to videoInfo.videoId))
    }

    fun reportCollectionButton(isCollection: Boolean){
        // The flag is sent as 1 or 0, not as true or false.
        TrackUtils.sendPageExposureSimple("itemhotlist","collectionbutton",
            mapOf("is_collection" to if(isCollection) "1" else "0"))

    }
    fun reportSlideGestureClick(isPause: Boolean){
        // station is pause when isPause is true, and play otherwise.
        TrackUtils.sendPageExposureSimple("itemhotlist","slidegestureclick",
            mapOf("station" to if(isPause) "pause" else "play"))
    }

    fun reportPreviewCollectionButton(isCollection: Boolean){
        TrackUtils.sendPageExposureSimple("hotvideopreview","collectionbutton",
            mapOf("is_collection" to if(isCollection) "1" else "0"))

    }
}
