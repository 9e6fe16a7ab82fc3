/*
 * Click handler that hides the item's info container, shows its normal entry in its place, and
 * sends a clear exposure event for the pre-publish player page. It reverses
 * PrePublishShowCoverClickListener.
 */
package com.taobao.tixel.pibusiness.player.prepublish;

import android.view.View;

import com.taobao.tixel.pibusiness.common.track.TrackUtils;

@kotlin.Metadata
final class PrePublishClearClickListener implements View.OnClickListener {
    final PrePublishVideoItemView view;

    PrePublishClearClickListener(PrePublishVideoItemView view) {
        super();
        this.view = view;
    }

    @Override
    public final void onClick(View it) {
        PrePublishVideoItemView.getInfosContainer(this.view).setVisibility(View.GONE);
        PrePublishVideoItemView.getNormalEntry(this.view).setVisibility(View.VISIBLE);
        TrackUtils.sendPageExposureSimple("preProduceNormalPlayer", "clear", null);
    }
}
