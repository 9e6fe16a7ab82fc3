/*
 * Click handler that toggles playback on the related-goods activity's effectCreator: a previewing
 * creator is stopped through stopPreview2, and an idle one is started.
 */
package com.taobao.android.ugcvision.template.modules.templateeditor;

import android.view.View;

@SuppressWarnings("WeakerAccess")
class RelatedGoodsPreviewToggleListener implements View.OnClickListener {

    final RelatedGoodsActivity activity;

    RelatedGoodsPreviewToggleListener(RelatedGoodsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The branch is chosen from isPreviewing on each click, so repeated clicks alternate
        // between stop and start.
        if (activity.effectCreator.isPreviewing()) {
            activity.effectCreator.stopPreview2();
        } else {
            activity.effectCreator.startPreview();
        }
    }
}
