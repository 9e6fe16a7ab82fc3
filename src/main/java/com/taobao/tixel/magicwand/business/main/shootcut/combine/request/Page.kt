/*
 * Holds the paging cursor read from the JSON key nextPageToken, which is empty until parsed.
 */
package com.taobao.tixel.magicwand.business.main.shootcut.combine.request

import com.alibaba.fastjson.annotation.JSONCreator
import com.alibaba.fastjson.annotation.JSONField
import java.io.Serializable

class Page @JSONCreator constructor() : Serializable {
    @JSONField(name = "nextPageToken")
    var nextPageToken                 = ""
}
