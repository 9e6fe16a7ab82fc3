/*
 * Click handler that shows the item's info container and hides its normal entry, reversing
 * PrePublishClearClickListener without sending a tracking event.
 */
package com.taobao.tixel.pibusiness.player.prepublish;

import android.view.View;

@kotlin.Metadata
final class PrePublishShowCoverClickListener implements View.OnClickListener {
    final PrePublishVideoItemView view;

    PrePublishShowCoverClickListener(PrePublishVideoItemView view) {
        super();
        this.view = view;
    }

    @Override
    public final void onClick(View it) {
        PrePublishVideoItemView.getInfosContainer(this.view).setVisibility(View.VISIBLE);
        PrePublishVideoItemView.getNormalEntry(this.view).setVisibility(View.GONE);
    }
}
