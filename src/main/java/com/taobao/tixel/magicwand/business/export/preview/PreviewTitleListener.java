/*
 * Title-bar listener that turns the back button into the callback's onExportBack and ignores
 * right-side clicks.
 */
package com.taobao.tixel.magicwand.business.export.preview;

import com.taobao.tixel.magicwand.common.view.CommonTitleView;
public final class PreviewTitleListener implements CommonTitleView.OnTitleClickListener{
    final VideoExportPreviewContainer.ExportPreviewCallback actions;

    PreviewTitleListener(VideoExportPreviewContainer.ExportPreviewCallback actions) {
        this.actions = actions;
    }

    @Override
    public void onRightClick() {

    }

    @Override
    public void onBackClick() {
        // There is no null check here, so the callback passed in must be non-null.
        actions.onExportBack();
    }
}
