/*
 * Click listener that forwards every click to the export view callback's onCancel2, ignoring which
 * view was clicked.
 */
package com.taobao.tixel.pibusiness.export.progress;

import android.view.View;

import kotlin.Metadata;

@Metadata
final class ExportCancelClickListener implements View.OnClickListener {

    final VideoExportView.Callback listener;

    ExportCancelClickListener(VideoExportView.Callback originalListener) {
        listener = originalListener;
    }

    @Override
    public final void onClick(View it) {
        listener.onCancel2();
    }
}
