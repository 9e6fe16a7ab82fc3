/*
 * Closes StopUploadDialog when its view is tapped, with no tracking and no change to any upload
 * task.
 */
package com.taobao.tixel.magicwand.business.main.shootcut.upload;

import android.view.View;

import kotlin.Metadata;

@Metadata
final class DismissClickListener implements View.OnClickListener {
    final StopUploadDialog dialog;

    DismissClickListener(StopUploadDialog stopUploadDialog) {
        this.dialog = stopUploadDialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
