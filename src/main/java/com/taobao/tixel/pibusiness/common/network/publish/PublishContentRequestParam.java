/*
 * Request body for publishing content, holding the video id, the source live highlight id and a
 * type string. The constructor stores type through covertType, which returns "0" for every input.
 */
package com.taobao.tixel.pibusiness.common.network.publish;

import androidx.annotation.Keep;

@Keep
public class PublishContentRequestParam {
    public long videoId;
    public String sourceLiveHighlightId;//来源直播回放id
    public String type;

    public PublishContentRequestParam(long videoId, String sourceLiveHighlightId, String type){
        this.videoId = videoId;
        this.sourceLiveHighlightId = sourceLiveHighlightId;
        this.type = covertType(type);
    }
    private String covertType(String type){
        return "0";
    }
}
