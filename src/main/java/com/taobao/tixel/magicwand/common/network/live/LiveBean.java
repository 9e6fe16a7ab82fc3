/*
 * Serializable record of one cloud live resource, with a nested record for the goods item tied to
 * it. @Keep stops code shrinking from renaming or removing these fields, whose names must match
 * the returned data.
 */
package com.taobao.tixel.magicwand.common.network.live;

import androidx.annotation.Keep;

import com.taobao.tixel.magicwand.common.view.webview.jshandler.SmartCut;

import java.io.Serializable;

/**
 * 获取云端资源返回的信息
 */
@Keep
public class LiveBean implements Serializable {

    public String title;
    /**
     * liveId is a number here, while LiveResponseData.Live holds its liveId as a String, so moving
     * the value between them needs a conversion.
     */
    public long liveId;
    public String id;
    public String videoUrl;
    public String coverUrl;
    public double duration;
    public Goods liveItem;
    public String fileId;
    public boolean checked;
    public String userId;
    public boolean published = false;
    public String extra;
    public String publishLabel;
    public String fragmentUrl;
    public String m3u8Md5;
    public long itemTime;
    //视频类型
    public int videoType;
    public SmartCut smartCut;
    //编码格式
    public String codecName;

    @Keep
    public static class Goods implements Serializable {
        public long itemId;
        public String itemTitle;
        public long itemPrice;
        public String mainImageUrl;
    }

}
