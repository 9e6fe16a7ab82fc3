/*
 * Click handler that toggles the template editor's liteEffectCreator preview, stopping it through
 * stopPreview2 while it plays and starting it otherwise.
 */
package com.taobao.android.ugcvision.template.modules.templateeditor;

import android.view.View;

@SuppressWarnings("WeakerAccess")
class TemplatePreviewToggleListener implements View.OnClickListener {

    final TemplateEditorActivity activity;

    TemplatePreviewToggleListener(TemplateEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The state is read fresh on each click, so the same button alternates between stop and
        // start.
        if (activity.liteEffectCreator.isPreviewing()) {
            activity.liteEffectCreator.stopPreview2();
        } else {
            activity.liteEffectCreator.startPreview();
        }
    }
}
