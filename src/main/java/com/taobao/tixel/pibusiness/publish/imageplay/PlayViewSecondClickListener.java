/*
 * Handles a click by calling onDeleteClick on the callback fetched through ImagePlayView's static
 * getCallback for the bound view.
 */
package com.taobao.tixel.pibusiness.publish.imageplay;

import android.view.View;

final class PlayViewSecondClickListener implements View.OnClickListener {
    PlayViewSecondClickListener(final ImagePlayView view) {
        this.view = view;
    }

    final ImagePlayView view;

    @Override
    public final void onClick(View view) {
        ImagePlayView.getCallback(this.view).onDeleteClick();
    }
}
