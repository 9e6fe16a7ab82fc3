// Stand-in for the interactive video's content detail model (the content a video belongs to).
package com.taobao.avplayer.interactivelifecycle.hiv.request;

import java.util.ArrayList;
import java.util.List;

/**
 * The content behind an interactive video: its ids, the video, its shop or author (talent), the
 * items it shows and its commission (taoke) info.
 */
public class ContentDetailData {
    public String feedId;
    public String userId;
    public String shareUrl;
    public String videoTitle;
    public String videoUrl;
    public String videoCoverImgUrl;
    public ShopInfo shopInfo;
    public TalentInfo talentInfo;
    public TaokeInfo taokeInfo;
    public List<RelatedItem> shopRelatedItems;
    public List<RelatedItem> talentRelatedItems;

    /** The items of the shop's content, else of the author's; never null. */
    public List<RelatedItem> getShopOrTalentRelatedItems() {
        if (shopInfo != null && shopRelatedItems != null) {
            return shopRelatedItems;
        }
        if (talentRelatedItems != null) {
            return talentRelatedItems;
        }
        return shopRelatedItems != null ? shopRelatedItems : new ArrayList<RelatedItem>();
    }

    public static class ShopInfo {
        public String sellerId;
        public String shopTitle;
        public String shopUrl;
    }

    public static class TalentInfo {
        public String nick;
    }

    /** Where a purchase through this content is credited. */
    public static class TaokeInfo {
        public String sourceType;
        public String bizType;
        public String sourceId;
    }

    /** One item shown with the content. */
    public static class RelatedItem {
        public String itemId;
        public String title;
        public String picUrl;
        public String price;
        public String promotionPrice;
        public String targetUrl;
        public PromotionInfo promotionInfo;
        public PromotionPic promotionPic;
    }

    /** A promotion tag put before an item's title (its picture in px). */
    public static class PromotionInfo {
        public String pic;
        public int picWidth;
        public int picHeight;
        public String promotionTitle;
    }

    public static class PromotionPic {
        public String pic;
    }
}
