/*
 * Opens the account URL of a shop video's store info when tapped, after sending a store_info
 * tracking event on the native_video_view page.
 */
package com.taobao.tixel.pibusiness.shopvideo;

import android.view.View;

import com.taobao.tixel.pibusiness.common.track.TrackUtils;

final class ShopVideoStoreInfoClickListener implements View.OnClickListener {
    final ShopVideoItemView itemView;

    ShopVideoStoreInfoClickListener(ShopVideoItemView view) {
        this.itemView = view;
    }

    @Override
    public final void onClick(View it) {
        TrackUtils.sendPageExposureSimple("native_video_view", "store_info", null);
        ShopVideoItemView shopVideoItemView = this.itemView;
        // Stays null when the item view has no data.
        String url = null;
        ShopVideoItem data2 = ShopVideoItemView.getData(shopVideoItemView);
        // Only the account URL is read from the item's data.
        if (data2 != null) {
            url = data2.getAccountUrl();
        }
        // A null URL is passed to openUrl rather than stopping here, with the flag set to true.
        ShopVideoItemView.openUrl(shopVideoItemView, url, true);
    }
}
