/*
 * Forwards a tap on the detail view's full-size click area to the view's listener as a play click,
 * and does nothing when there is no listener.
 */
package com.taobao.tixel.magicwand.business.templatedetail;

import android.view.View;

class PlayClickListener implements View.OnClickListener {
    final TemplateDetailView detailView;

    PlayClickListener(TemplateDetailView detailView) {
        this.detailView = detailView;
    }

    @Override
    public void onClick(View v) {
        if (this.detailView.listener != null) {
            this.detailView.listener.onPlayClick();
        }
    }
}
