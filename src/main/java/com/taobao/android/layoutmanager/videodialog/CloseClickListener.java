/*
 * Dismisses the given VideoDialog on any click; VideoDialog sets it on its close icon.
 */
package com.taobao.android.layoutmanager.videodialog;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final VideoDialog dialog;

    CloseClickListener(VideoDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
