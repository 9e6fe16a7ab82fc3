package com.taobao.taopai.business.template.fastjson;

import androidx.annotation.Keep;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.taopai.business.template.mlt.MLTMediaType;

/**
 * Source type and resource of a basic producer, copied onto MLTBasicProducerElement.Property.
 */
@Keep
public class MLTProducerUnion$PropertyUnion {
    public static transient volatile IpChange $ipChange;
    public String resource;
    public MLTMediaType type;

    public MLTProducerUnion$PropertyUnion() {
    }
}
