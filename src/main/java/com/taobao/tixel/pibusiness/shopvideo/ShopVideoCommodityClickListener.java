/*
 * Handles a tap on a single product shown in a shop video: it logs a commodity tracking event and
 * opens that product's URL through the item view.
 */
package com.taobao.tixel.pibusiness.shopvideo;

import android.view.View;

import com.taobao.tixel.pibusiness.common.track.TrackUtils;
import com.taobao.tixel.magicwand.business.topic.goods.ItemData;

final class ShopVideoCommodityClickListener implements View.OnClickListener {
    /**
     * Product captured when the listener is built; its itemUrl is read at click time.
     */
    final ItemData item;
    final ShopVideoItemView itemView;

    ShopVideoCommodityClickListener(ItemData itemData, ShopVideoItemView view) {
        this.item = itemData;
        this.itemView = view;
    }

    @Override
    public final void onClick(View it) {
        // The tracking call passes no extra parameters, unlike the interaction buttons.
        TrackUtils.sendPageExposureSimple("native_video_view", "commodity", null);
        // mask 2: the boolean argument takes its default value
        ShopVideoItemView.openUrlDefault(this.itemView, this.item.itemUrl, false, 2, null);
    }
}
