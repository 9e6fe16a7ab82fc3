/*
 * Serializable bundle of public fields that pairs a video file with an item, seller, title and
 * cover. rippleType starts with a fixed value, and the nested Anchor holds one tag entry.
 */
package com.taobao.taopai.business.qianniu.request;

import java.io.Serializable;

public class BindGoodsVideoParams implements Serializable {
    public String rippleType = "itemBind";

    public String title;

    public String sellerId;

    public String itemId;

    public String fileId;

    public String cover;

    /** The video's tags as a JSON list of {tagName, time} (time: start second). */
    public String anchorInfo;

    /**
     * One tag entry; time is kept as a string, which anchorInfo describes as the start second.
     */
    public static class Anchor implements Serializable{
        public String tagName;
        public String time;

        public Anchor(String tagName, String time) {
            this.tagName = tagName;
            this.time = time;
        }
    }

    public static class AnchorInfoParam implements Serializable{

    }
}
