/*
 * Records a tap on the follow button as an interaction event of type "4" and then opens the
 * go-to-app dialog.
 */
package com.taobao.tixel.pibusiness.shopvideo;

import android.view.View;

import com.taobao.tixel.pibusiness.common.track.TrackUtils;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

final class ShopVideoFollowClickListener implements View.OnClickListener {
    final ShopVideoItemView itemView;

    ShopVideoFollowClickListener(ShopVideoItemView view) {
        this.itemView = view;
    }

    @Override
    public final void onClick(View it) {
        TrackUtils.sendPageExposureSimple("native_video_view", "interaction_button", MapsKt.mutableMapOf(TuplesKt.to("type", "4")));
        // The follow action itself is not performed here; the user is only shown the dialog.
        ShopVideoItemView.showGotoAppDialog(this.itemView);
    }
}
