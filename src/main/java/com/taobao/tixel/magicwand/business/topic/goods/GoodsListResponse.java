/*
 * Typed network response whose data payload is a GoodsListResponseData.
 */
package com.taobao.tixel.magicwand.business.topic.goods;

import com.taobao.tixel.magicwand.common.network.request.Response;

public class GoodsListResponse extends Response<GoodsListResponseData> {
}
