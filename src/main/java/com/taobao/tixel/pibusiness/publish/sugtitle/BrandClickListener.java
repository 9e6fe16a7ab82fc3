/*
 * Handles a tap on the brand button: it logs a "Brand_Click" event for the "title_input" page,
 * then forwards the tap to the form's callback.
 */
package com.taobao.tixel.pibusiness.publish.sugtitle;

import android.view.View;

import com.taobao.tixel.pibusiness.common.track.TrackUtils;

final class BrandClickListener implements View.OnClickListener {
    BrandClickListener(PublishFormExternView formView) {
        this.formView = formView;
    }

    public final void onClick(View view) {
        TrackUtils.sendPageExposureSimple("title_input", "Brand_Click", null);
        // The callback may be unset; the tap is then still logged, but nothing else happens.
        PublishTitleCallback callback = this.formView.mListener;
        if (callback != null) {
            callback.onBrandClick();
        }

    }

    final PublishFormExternView formView;
}
