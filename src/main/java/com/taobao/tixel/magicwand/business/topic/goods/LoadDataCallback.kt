package com.taobao.tixel.magicwand.business.topic.goods

/**
 * Hands the caller the item list of a response; a failed request (null data) gives null.
 */
internal class LoadDataCallback(private val callback: (List<ItemData>?) -> Unit) : (GoodsListResponseData?) -> Unit {
    override fun invoke(data: GoodsListResponseData?) {
        callback(data?.result)
    }
}
