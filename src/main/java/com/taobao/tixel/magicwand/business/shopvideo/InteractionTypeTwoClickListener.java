/*
 * Handles the type 2 interaction button by logging an interaction_button event tagged with type
 * "2" and then opening the video page through the owning item view.
 */
package com.taobao.tixel.magicwand.business.shopvideo;

import android.view.View;

import com.taobao.tixel.pibusiness.common.track.TrackUtils;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

final class InteractionTypeTwoClickListener implements View.OnClickListener {
    final ShopVideoItemView itemView;

    InteractionTypeTwoClickListener(ShopVideoItemView shopVideoItemView) {
        this.itemView = shopVideoItemView;
    }

    @Override
    public final void onClick(View view) {
        TrackUtils.sendPageExposureSimple("native_video_view", "interaction_button", MapsKt.mapOf(TuplesKt.to("type", "2")));
        ShopVideoItemView.openVideoPageOf(this.itemView);
    }
}
