/*
 * Request body for publishing content: the video id and highlight id pass through unchanged, while
 * the source type string is mapped to a numeric code during construction.
 */
package com.taobao.tixel.magicwand.common.network.publish;

import androidx.annotation.Keep;

@Keep
public class PublishContentRequestParam {

    public long videoId;
    public String sourceLiveHighlightId;
    public String type;

    public PublishContentRequestParam(long videoId, String sourceLiveHighlightId, String type) {
        this.videoId = videoId;
        this.sourceLiveHighlightId = sourceLiveHighlightId;
        this.type = covertType(type);
    }

    /**
     * tb_live://淘宝直播
     * tb_live_smart_cut://直播片段剪辑
     * qp_shoot://千牛-拍摄
     * tb_smart_cut://原视频剪辑
     * tb_live、tb_live_smart_cut转为"1"，tb_smart_cut转为"2"，qp_shoot转为"3"，其它转为"0"
     */
    private String covertType(String type){
        // A switch on a String throws NullPointerException when type is null, so the constructor
        // needs a non-null type. For example, "tb_live_smart_cut" becomes "1" and an unknown value
        // such as "x" becomes "0".
        switch (type) {
            case "tb_live":
                return "1";
            case "tb_live_smart_cut":
                return "1";
            case "tb_smart_cut":
                return "2";
            case "qp_shoot":
                return "3";
            default:
                return "0";
        }
    }
}
