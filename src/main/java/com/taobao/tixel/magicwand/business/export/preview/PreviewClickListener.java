/*
 * Forwards any click to the callback's onExportComplete, and does nothing when no callback was
 * supplied.
 */
package com.taobao.tixel.magicwand.business.export.preview;

import android.view.View;
final class PreviewClickListener implements View.OnClickListener {
    final VideoExportPreviewContainer.ExportPreviewCallback actions;

    PreviewClickListener(VideoExportPreviewContainer.ExportPreviewCallback actions) {
        this.actions = actions;
    }

    @Override
    public final void onClick(View v) {
        VideoExportPreviewContainer.ExportPreviewCallback actions;
        // Copying the field into a local before the null check means the same reference is both
        // tested and called.
        if (null != (actions = this.actions)) {
            actions.onExportComplete();
        }
    }
}
