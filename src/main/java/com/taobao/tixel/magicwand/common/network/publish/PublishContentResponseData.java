/*
 * Publish result holding one status flag, with PublishContentResponse binding it as the Response
 * payload type.
 */
package com.taobao.tixel.magicwand.common.network.publish;

import androidx.annotation.Keep;

import com.taobao.tixel.magicwand.common.network.request.Response;

@Keep
public class PublishContentResponseData {
    public boolean status;

    public static final class PublishContentResponse extends Response<PublishContentResponseData> {
    }
}
