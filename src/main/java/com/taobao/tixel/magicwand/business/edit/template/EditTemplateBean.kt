/*
 * Holds one template's metadata as read by fastjson, each field bound to the JSON key of the same
 * name. Width and height default to 720 by 1280, and the other fields default to 0 or empty, when
 * a key is absent. fastjson builds instances through the no-argument @JSONCreator constructor.
 */
package com.taobao.tixel.magicwand.business.edit.template

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONCreator
import com.alibaba.fastjson.annotation.JSONField
import java.io.Serializable

@Keep
class EditTemplateBean : Serializable {
    @JSONField(name = "durationMs")
    var durationMs: Long = 0

    @JSONField(name = "id")
    var id: String = ""

    @JSONField(name = "name")
    var name: String = ""

    @JSONField(name = "cover")
    var cover: String = ""

    @JSONField(name = "width")
    var width: Int = 720

    @JSONField(name = "height")
    var height: Int = 1280

    @JSONCreator
    constructor() {}
}
