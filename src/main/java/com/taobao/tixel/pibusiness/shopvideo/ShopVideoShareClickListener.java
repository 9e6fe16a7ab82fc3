/*
 * Handles a tap on the share button: it logs an interaction event of type "3" and, when the item
 * has data, asks the host to open that video by id and source.
 */
package com.taobao.tixel.pibusiness.shopvideo;

import android.view.View;

import com.taobao.tixel.pibusiness.common.track.TrackUtils;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

final class ShopVideoShareClickListener implements View.OnClickListener {
    final ShopVideoItemView itemView;

    ShopVideoShareClickListener(ShopVideoItemView view) {
        this.itemView = view;
    }

    @Override
    public final void onClick(View it) {
        // Tracking is sent even when the item has no data and nothing else happens.
        TrackUtils.sendPageExposureSimple("native_video_view", "interaction_button", MapsKt.mutableMapOf(TuplesKt.to("type", "3")));
        if (ShopVideoItemView.getData(this.itemView) != null) {
            ShopVideoActionListener callback = ShopVideoItemView.getCallback(this.itemView);
            ShopVideoItem data = ShopVideoItemView.getData(this.itemView);
            String str = null;
            // Data is fetched again for each field, so each read is null-checked and a missing
            // value is passed on as null.
            String videoId = data == null ? null : data.getVideoId();
            ShopVideoItem data2 = ShopVideoItemView.getData(this.itemView);
            if (data2 != null) {
                str = data2.getSource();
            }
            // The host receives the video id and source; what it does with them is up to the
            // ShopVideoActionListener implementation.
            callback.onVideoItemClick(videoId, str);
        }
    }
}
