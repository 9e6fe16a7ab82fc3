/*
 * Click handler that asks the slide view's page host to select the page it already reports as
 * current, which re-applies the current selection.
 */
package com.taobao.tixel.pibusiness.player.prepublish;

import android.view.View;

@kotlin.Metadata
final class PrePublishSlideClickListener implements View.OnClickListener {
    final PrePublishVideoSlideView view;

    PrePublishSlideClickListener(PrePublishVideoSlideView view) {
        super();
        this.view = view;
    }

    @Override
    public final void onClick(View it) {
        PrePublishVideoSlideView.getCallback(this.view).selectPage(PrePublishVideoSlideView.getCallback(this.view).getCurrentIndex());
    }
}
