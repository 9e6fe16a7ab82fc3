/*
 * Request body that pairs a business type with a list of subtitles.
 */
package com.taobao.taopai.business.request.kfc;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.ArrayList;

@Keep
public class KfcRequestParams implements Serializable {
    public String bizType;
    public String subtitles;//jsonString

    public KfcRequestParams(String bizType, ArrayList<String> subtitle) {
        this.bizType = bizType;
        // The list is stored as its own JSON string, so when this object is serialized, subtitles
        // becomes a nested JSON string rather than an array.
        this.subtitles = JSON.toJSONString(subtitle);
    }
}
