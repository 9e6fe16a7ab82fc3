/*
 * Typed network response whose data payload is GoodsListResponseData.
 */
package com.taobao.tixel.pibusiness.goods;

import com.taobao.tixel.pibusiness.common.network.request.Response;

public class GoodsListResponse extends Response<GoodsListResponseData> {
}
