/*
 * Handles a tap on one commodity entry by logging a commodity exposure on the native video page
 * and then opening that entry's item URL through the owning item view with the false flag.
 */
package com.taobao.tixel.magicwand.business.shopvideo;

import android.view.View;

import com.taobao.tixel.magicwand.business.topic.goods.ItemData;
import com.taobao.tixel.pibusiness.common.track.TrackUtils;

final class CommodityItemClickListener implements View.OnClickListener {
    final ItemData item;
    final ShopVideoItemView itemView;

    CommodityItemClickListener(ItemData itemData, ShopVideoItemView shopVideoItemView) {
        this.item = itemData;
        this.itemView = shopVideoItemView;
    }

    @Override
    public final void onClick(View view) {
        TrackUtils.sendPageExposureSimple("native_video_view", "commodity", null);
        ShopVideoItemView.openUrlOf(this.itemView, this.item.itemUrl, false);
    }
}
