/*
 * Serializable fastjson model of one sentence inside a SmartCut. fastjson builds it through the
 * no-arg @JSONCreator constructor and fills the fields by their @JSONField names, so fields
 * missing from the JSON keep 0 or "".
 */
package com.taobao.tixel.magicwand.common.view.webview.jshandler

import androidx.annotation.Keep

import com.alibaba.fastjson.annotation.JSONCreator
import com.alibaba.fastjson.annotation.JSONField

import java.io.Serializable

@Keep
class Sentence @JSONCreator constructor() : Serializable {
    @JSONField(name = "beginTime")
    var beginTime: Long = 0
    @JSONField(name = "endTime")
    var endTime: Long = 0
    @JSONField(name = "useFlag")
    var useFlag: Int = 0
    @JSONField(name = "text")
    var text: String = ""
    @JSONField(name = "keyPhrase")
    var keyPhrase: String = ""
    @JSONField(name = "videoName")
    var videoName: String = ""
}
