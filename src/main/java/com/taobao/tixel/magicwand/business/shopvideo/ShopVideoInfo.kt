/*
 * Holds the mutable display data for one shop video page, which ShopVideoItemBinder renders in the
 * slide view. Counts are strings defaulting to "0", and most text fields default to empty.
 */
package com.taobao.tixel.magicwand.business.shopvideo

import com.alibaba.fastjson.JSONArray
import com.taobao.tixel.magicwand.business.topic.goods.ItemData

class ShopVideoInfo {
    var accountName: String? = ""
    var avatarUrl: String? = ""
    var likeCount = "0"
    var commentCount = "0"
    var shareCount = "0"
    var playCount = "0"
    var contentTitle: String? = ""
    var promotionText: String? = ""
    var salesCount: String? = ""
    var price: String? = ""
    var originalPrice: String? = ""
    var videoId: String? = ""
    var extraInfo: JSONArray? = null
    var coverUrl: String? = ""
    var liked = false
    var collected = false
    val items = mutableListOf<ItemData>()
}
