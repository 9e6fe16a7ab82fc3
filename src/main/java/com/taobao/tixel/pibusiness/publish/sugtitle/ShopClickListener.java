/*
 * Handles a tap on the shop button: it logs a "Shop_Click" event for the "title_input" page, then
 * forwards the tap to the form's callback.
 */
package com.taobao.tixel.pibusiness.publish.sugtitle;

import android.view.View;

import com.taobao.tixel.pibusiness.common.track.TrackUtils;

final class ShopClickListener implements View.OnClickListener {
    ShopClickListener(PublishFormExternView formView) {
        this.formView = formView;
    }

    public final void onClick(View view) {
        TrackUtils.sendPageExposureSimple("title_input", "Shop_Click", null);
        // With no callback set, the tap is only logged.
        PublishTitleCallback callback = this.formView.mListener;
        if (callback != null) {
            callback.onShopClick();
        }

    }

    final PublishFormExternView formView;
}
