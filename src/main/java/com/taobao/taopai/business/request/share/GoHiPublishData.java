/*
 * Serializable result of a publish request, holding the new video's id and its share URL.
 */
package com.taobao.taopai.business.request.share;

import java.io.Serializable;

/**
 * 发布逛逛 Request 返回的数据.
 */
public class GoHiPublishData implements Serializable {
    /**
     * 逛逛的视频id
     */
    public String videoId;
    public String shareUrl;
}
