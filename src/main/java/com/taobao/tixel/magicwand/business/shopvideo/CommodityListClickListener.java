/*
 * Opens a goods dialog that lists the bound video's items when tapped, then logs how many items it
 * showed.
 */
package com.taobao.tixel.magicwand.business.shopvideo;

import android.content.Context;
import android.view.View;

import com.taobao.tixel.magicwand.business.topic.goods.GoodsDialog;
import com.taobao.tixel.pibusiness.common.track.TrackUtils;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

final class CommodityListClickListener implements View.OnClickListener {
    final Context context;
    final ShopVideoItemView itemView;

    CommodityListClickListener(ShopVideoItemView shopVideoItemView, Context context) {
        this.itemView = shopVideoItemView;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        ShopVideoInfo contentDataOf = ShopVideoItemView.contentDataOf(this.itemView);
        // Nothing happens unless content data is bound, marked collected and holds at least one
        // item; an empty list shows no dialog and sends no event.
        if (contentDataOf != null && contentDataOf.getCollected() && contentDataOf.getItems().size() > 0) {
            new GoodsDialog(this.context, contentDataOf.getItems()).show();
            // The count is sent as a string, so three items give commodity_number "3".
            TrackUtils.sendPageExposureSimple("native_video_view", "check_commodity", MapsKt.mapOf(TuplesKt.to("commodity_number", String.valueOf(contentDataOf.getItems().size()))));
        }
    }
}
