/*
 * Request parameter object whose single key field defaults to a fixed lookup string.
 */
package com.taobao.tixel.magicwand.business.updata.request;

import androidx.annotation.Keep;

@Keep
public class GetNewFeatureRequestParam {
    public String key;

    public GetNewFeatureRequestParam() {
        key = "qinpai_version_info";
    }
}
