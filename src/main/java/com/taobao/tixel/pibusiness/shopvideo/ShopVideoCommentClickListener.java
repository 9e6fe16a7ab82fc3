/*
 * Records a tap on the comment button as an interaction event with type "2" and then opens the
 * item view's go-to-app dialog instead of showing comments.
 */
package com.taobao.tixel.pibusiness.shopvideo;

import android.view.View;

import com.taobao.tixel.pibusiness.common.track.TrackUtils;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

final class ShopVideoCommentClickListener implements View.OnClickListener {
    final ShopVideoItemView itemView;

    ShopVideoCommentClickListener(ShopVideoItemView view) {
        this.itemView = view;
    }

    @Override
    public final void onClick(View it) {
        // Tracking is sent before the dialog opens, so the event is logged even if the dialog
        // fails to show.
        TrackUtils.sendPageExposureSimple("native_video_view", "interaction_button", MapsKt.mutableMapOf(TuplesKt.to("type", "2")));
        ShopVideoItemView.showGotoAppDialog(this.itemView);
    }
}
