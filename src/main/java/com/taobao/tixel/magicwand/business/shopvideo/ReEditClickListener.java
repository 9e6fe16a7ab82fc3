/*
 * Forwards a re-edit tap to the slide view's callback, then logs it with the page index it came
 * from and a button status.
 */
package com.taobao.tixel.magicwand.business.shopvideo;

import android.text.TextUtils;
import android.view.View;

import com.taobao.tixel.pibusiness.common.track.TrackUtils;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

final class ReEditClickListener implements View.OnClickListener {
    final int pageIndex;
    final String status;
    final ShopVideoSlideView slideView;

    ReEditClickListener(ShopVideoSlideView shopVideoSlideView, int pageIndex, String status) {
        this.slideView = shopVideoSlideView;
        this.pageIndex = pageIndex;
        this.status = status;
    }

    @Override
    public final void onClick(View view) {
        this.slideView.getCallback().onReEditClick();
        // Any status other than exactly "1", including null, is reported as "2"; a page index of 0
        // is sent as "0".
        TrackUtils.sendPageExposureSimple("video_preview", "re_edit", MapsKt.mapOf(TuplesKt.to("from_page", String.valueOf(this.pageIndex)), TuplesKt.to("button_status", TextUtils.equals(this.status, "1") ? "1" : "2")));
    }
}
