/*
 * Response type whose payload is typed as OssResponseData; it adds no members of its own.
 */
package com.taobao.tixel.magicwand.common.oss;

import com.taobao.tixel.magicwand.common.network.request.Response;

public final class OssResponse extends Response<OssResponseData> {
}
