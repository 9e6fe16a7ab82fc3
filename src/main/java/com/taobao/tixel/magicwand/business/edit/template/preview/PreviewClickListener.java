/*
 * Toggles playback on the preview presenter for each click on the view it is attached to.
 */
package com.taobao.tixel.magicwand.business.edit.template.preview;

import android.view.View;

final class PreviewClickListener implements View.OnClickListener {
    final EditTemplatePreviewPresenter owner;

    PreviewClickListener(EditTemplatePreviewPresenter owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        owner.togglePlayback();
    }
}
