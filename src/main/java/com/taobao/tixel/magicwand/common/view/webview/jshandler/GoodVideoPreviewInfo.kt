/*
 * Holds the description of a video sent from a web page as JSON. fastjson creates it through the
 * no-argument constructor and fills each property from the key its JSONField names. Unset strings
 * default to empty, and canDirectPublish defaults to true. Two derived getters reshape the parsed
 * fields for later use: one builds a goods array in JSON text, the other gives a numeric source
 * type. @Keep holds the class through code shrinking.
 */
package com.taobao.tixel.magicwand.common.view.webview.jshandler

import androidx.annotation.Keep
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.annotation.JSONCreator
import com.alibaba.fastjson.annotation.JSONField
import java.io.Serializable

@Keep
class GoodVideoPreviewInfo @JSONCreator constructor() : Serializable {
    @JSONField(name = "from")
    var from: String? = null

    @JSONField(name = "id")
    var itemId: String? = null

    @JSONField(name = "title")
    var title: String = ""

    //业务场景
    var biz: String = ""

    @JSONField(name = "video_id")
    var videoId: String = ""

    @JSONField(name = "source_type")
    var sourceType: String = ""

    @JSONField(name = "duration")
    var duration: Float = 0f

    @JSONField(name = "video_type")
    var videoType: String = ""

    @JSONField(name = "codec_name")
    var codecName: String = ""

    @JSONField(name = "video_url")
    var videoUrl: String = ""

    @JSONField(name = "fragment_url")
    var fragmentUrl: String = ""

    @JSONField(name = "poster")
    var videoCoverUrl: String = ""

    @JSONField(name = "goods_id")
    var goodsId: String = ""

    @JSONField(name = "goods_title")
    var goodsTitle: String = ""

    @JSONField(name = "goods_icon_url")
    var goodsIconUrl: String = ""

    @JSONField(name = "videoitem_index")
    var videoItemIndex: String = ""

    //直播
    @JSONField(name = "livesession_id")
    var livesessionId: String = ""

    @JSONField(name = "livesession_index")
    var livesessionIndex: String = ""

    @JSONField(name = "liveId")
    var liveId: String = ""

    // *.m3u8 文件的md5
    @JSONField(name = "m3u8Md5")
    var m3u8Md5: String = ""

    // m3u8-video-item-time
    @JSONField(name = "itemTime")
    var itemTime: String = ""


    @JSONField(name = "publishLabel")
    var publishLabel: String? = ""

    // 带货视频发布信息的扩展信息
    @JSONField(name = "publishExtra")
    var publishExtra: JSONObject? = null

    @JSONField(name = "canDirectPublish")
    var canDirectPublish: Boolean = true

    @JSONField(name = "smartCut")
    var smartCut: SmartCut? = null

    @JSONField(name = "statDesc")
    var statDesc: String? = null

    // 本地视频文件
    var filePath: String = ""

    /**
     * Rebuilt on every read as an array holding one object. That object has itemId, picUrl and
     * title, copied from goodsId, goodsIconUrl and goodsTitle.
     */
    val goodsInfo: String get() {
        val goods = JSONArray()
        val info = JSONObject()
        info.put("itemId", goodsId)
        info.put("picUrl", goodsIconUrl)
        info.put("title", goodsTitle)
        goods.add(info)
        return goods.toJSONString()
    }

    /**
     * Maps the source_type string to a code from 1 to 4, so "tb_live" gives 2. Any other value,
     * including the empty default, gives 0.
     */
    val sourceTypeInt: Int get() {
        return when (sourceType) {
            "tb_smart_cut" -> {
                1
            }

            "tb_live" -> {
                2
            }

            "qp_shoot" -> {
                3
            }

            "tb_live_smart_cut" -> {
                4
            }

            else -> {
                0
            }
        }
    }
}
