/*
 * Opens a dialog listing a shop video's products when the product list control is tapped, and
 * records how many products were shown.
 */
package com.taobao.tixel.pibusiness.shopvideo;

import android.content.Context;
import android.view.View;

import com.taobao.tixel.pibusiness.common.track.TrackUtils;
import com.taobao.tixel.pibusiness.goods.GoodsDialog;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

final class ShopVideoCommodityListClickListener implements View.OnClickListener {
    /**
     * Context used to build the dialog, supplied separately from the item view.
     */
    final Context context;
    final ShopVideoItemView itemView;

    ShopVideoCommodityListClickListener(ShopVideoItemView view, Context context) {
        this.itemView = view;
        this.context = context;
    }

    @Override
    public final void onClick(View it) {
        ShopVideoItem data = ShopVideoItemView.getData(this.itemView);
        // The dialog is shown only when the item has data, reports goods and holds at least one;
        // in any other case the tap does nothing and no tracking is sent.
        if (data != null && data.hasGoods() && data.getGoodsList().size() > 0) {
            new GoodsDialog(this.context, data.getGoodsList()).show();
            // The product count is sent as text, so a list of 3 goods is tracked as "3".
            TrackUtils.sendPageExposureSimple("native_video_view", "check_commodity", MapsKt.mutableMapOf(TuplesKt.to("commodity_number", String.valueOf(data.getGoodsList().size()))));
        }
    }
}
