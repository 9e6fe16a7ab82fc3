/*
 * Holds the mutable state of one video slide: texts, counts, flags and linked goods. Text fields
 * start empty and the last four count fields start at "0". The presenter here sets only videoId
 * and videoPath.
 */
package com.taobao.tixel.pibusiness.shopvideo

import com.alibaba.fastjson.JSONArray
import com.taobao.tixel.magicwand.business.topic.goods.ItemData

class ShopVideoItem {
    var videoId: String? = ""
    var videoPath: String? = ""
    var coverUrl: String? = ""
    var avatarUrl: String? = ""
    var accountName: String? = ""
    var likeCount: String? = ""
    var shareCount: String? = ""
    var favoriteCount: String? = ""
    var commentCount: String = ""
    var contentTitle: String? = ""
    val goodsItems = mutableListOf<ItemData>()
    var rawJsonArray: JSONArray? = null
    var liked = false
    var followed = false
    var playCount: String = "0"
    var viewCount: String = "0"
    var downloadCount: String = "0"
    var collectCount: String = "0"
}
