/*
 * On a tap, logs a store_info exposure and opens a link through the item view with the true flag,
 * using the string read from the bound content data's getOriginalPrice.
 */
package com.taobao.tixel.magicwand.business.shopvideo;

import android.view.View;

import com.taobao.tixel.pibusiness.common.track.TrackUtils;

final class StoreInfoClickListener implements View.OnClickListener {
    final ShopVideoItemView itemView;

    StoreInfoClickListener(ShopVideoItemView shopVideoItemView) {
        this.itemView = shopVideoItemView;
    }

    @Override
    public final void onClick(View view) {
        TrackUtils.sendPageExposureSimple("native_video_view", "store_info", null);
        ShopVideoItemView shopVideoItemView = this.itemView;
        // With no content data bound, null is passed on to openUrlOf.
        String url = null;
        ShopVideoInfo contentDataOf = ShopVideoItemView.contentDataOf(shopVideoItemView);
        if (contentDataOf != null) {
            url = contentDataOf.getOriginalPrice();
        }
        ShopVideoItemView.openUrlOf(shopVideoItemView, url, true);
    }
}
