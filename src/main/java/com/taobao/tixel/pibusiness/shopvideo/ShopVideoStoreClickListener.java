/*
 * Opens the store behind a shop video when its store control is tapped, after logging a store_info
 * tracking event.
 */
package com.taobao.tixel.pibusiness.shopvideo;

import android.view.View;

import com.taobao.tixel.pibusiness.common.track.TrackUtils;

final class ShopVideoStoreClickListener implements View.OnClickListener {
    final ShopVideoItemView itemView;

    ShopVideoStoreClickListener(ShopVideoItemView view) {
        this.itemView = view;
    }

    @Override
    public final void onClick(View it) {
        TrackUtils.sendPageExposureSimple("native_video_view", "store_info", null);
        ShopVideoItemView shopVideoItemView = this.itemView;
        // Starts as null so an item with no data still leads to an openUrl call.
        String url = null;
        ShopVideoItem data2 = ShopVideoItemView.getData(shopVideoItemView);
        if (data2 != null) {
            // The account URL is used as the store link.
            url = data2.getAccountUrl();
        }
        // openUrl is called even when the URL is null, so that case must be handled there; the
        // true argument is passed on as given.
        ShopVideoItemView.openUrl(shopVideoItemView, url, true);
    }
}
