/*
 * Holds the metadata of one live-stream highlight clip as mutable fields with empty or zero
 * defaults; @Keep preserves its members through code shrinking.
 */
package com.taobao.tixel.magicwand.business.shootcut

import androidx.annotation.Keep

@Keep
class LiveHighlight {
    var liveId: Long = 0
    var id: String = ""
    var title: String = ""
    var coverUrl: String = ""
    var m3u8Md5: String = ""
    var videoType: Int = 1
    //视频时长
    var duration: Double = 0.0
    var itemTime: Long = 0
    var codecName: String = ""

    var fileId: String = ""
    var videoUrl: String = ""
    var fragmentUrl: String = ""
}
