/*
 * Handles the type 3 interaction button: after logging the tap, it passes the bound video's id and
 * promotion text to the page listener instead of opening a page itself.
 */
package com.taobao.tixel.magicwand.business.shopvideo;

import android.view.View;

import com.taobao.tixel.pibusiness.common.track.TrackUtils;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

final class InteractionTypeThreeClickListener implements View.OnClickListener {
    final ShopVideoItemView itemView;

    InteractionTypeThreeClickListener(ShopVideoItemView shopVideoItemView) {
        this.itemView = shopVideoItemView;
    }

    @Override
    public final void onClick(View view) {
        TrackUtils.sendPageExposureSimple("native_video_view", "interaction_button", MapsKt.mapOf(TuplesKt.to("type", "3")));
        // Without bound content data the tap is only logged and the listener is never called.
        if (ShopVideoItemView.contentDataOf(this.itemView) != null) {
            // The callbackOf result is used without a null check, so a page listener must be set
            // before this button can be tapped.
            ShopVideoPageListener shopVideoPageListener = ShopVideoItemView.callbackOf(this.itemView);
            ShopVideoInfo contentDataOf = ShopVideoItemView.contentDataOf(this.itemView);
            String promotionText = null;
            String videoId = contentDataOf != null ? contentDataOf.getVideoId() : null;
            ShopVideoInfo contentDataOf2 = ShopVideoItemView.contentDataOf(this.itemView);
            if (contentDataOf2 != null) {
                promotionText = contentDataOf2.getPromotionText();
            }
            shopVideoPageListener.onShopVideoClick(videoId, promotionText);
        }
    }
}
