/*
 * Forwards a tap on the re-edit control to the slide view's callback and then records a re_edit
 * event on the video_preview page with an empty parameter map.
 */
package com.taobao.tixel.pibusiness.shopvideo;

import android.view.View;

import com.taobao.tixel.pibusiness.common.track.TrackUtils;

import java.util.LinkedHashMap;

final class ShopVideoReEditClickListener implements View.OnClickListener {
    final ShopVideoSlideView slideView;

    ShopVideoReEditClickListener(ShopVideoSlideView view) {
        this.slideView = view;
    }

    @Override
    public final void onClick(View it) {
        // The host is told before tracking, so re-edit proceeds even if the tracking call fails.
        ShopVideoSlideView.getCallback(this.slideView).onReEdit();
        TrackUtils.sendPageExposureSimple("video_preview", "re_edit", new LinkedHashMap());
    }
}
