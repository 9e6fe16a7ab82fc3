/*
 * Records a tap on the like button as an interaction event of type "1", then shows the go-to-app
 * dialog rather than liking the video.
 */
package com.taobao.tixel.pibusiness.shopvideo;

import android.view.View;

import com.taobao.tixel.pibusiness.common.track.TrackUtils;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

final class ShopVideoLikeClickListener implements View.OnClickListener {
    final ShopVideoItemView itemView;

    ShopVideoLikeClickListener(ShopVideoItemView view) {
        this.itemView = view;
    }

    @Override
    public final void onClick(View it) {
        TrackUtils.sendPageExposureSimple("native_video_view", "interaction_button", MapsKt.mutableMapOf(TuplesKt.to("type", "1")));
        // Tracking runs before the dialog, so each tap is logged once whatever the dialog does.
        ShopVideoItemView.showGotoAppDialog(this.itemView);
    }
}
