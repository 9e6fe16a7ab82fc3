/*
 * Forwards taps on the video area to the owning view's callback as a play/pause toggle, and does
 * nothing when no callback is set.
 */
package com.taobao.tixel.pibusiness.template.detail;

import android.view.View;

class PlayClickListener implements View.OnClickListener {
    final TemplateDetailView view;

    PlayClickListener(TemplateDetailView view) {
        this.view = view;
    }

    @Override
    public void onClick(View view) {
        if (this.view.callback != null) {
            this.view.callback.onPlayToggle();
        }
    }
}
