/*
 * Serializable fastjson model of a smart cut: a time range, a video name and its Sentence list;
 * sentences stays null when the JSON omits it.
 */
package com.taobao.tixel.magicwand.common.view.webview.jshandler

import androidx.annotation.Keep

import com.alibaba.fastjson.annotation.JSONCreator
import com.alibaba.fastjson.annotation.JSONField

import java.io.Serializable

@Keep
class SmartCut @JSONCreator constructor() : Serializable {
    @JSONField(name = "beginTime")
    var beginTime: Long = 0
    @JSONField(name = "endTime")
    var endTime: Long = 0
    @JSONField(name = "sentences")
    var sentences: List<Sentence>? = null
    @JSONField(name = "videoName")
    var videoName: String = ""
}
