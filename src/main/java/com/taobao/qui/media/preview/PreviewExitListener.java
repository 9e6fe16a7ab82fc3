/*
 * Finishes the preview activity when the preview controller reports an exit; the media list passed
 * with the exit is ignored.
 */
package com.taobao.qui.media.preview;

import com.taobao.qui.media.preview.control.PreviewExitCallback;
import com.taobao.qui.media.preview.model.MediaInfo;

import java.util.List;

class PreviewExitListener implements PreviewExitCallback {
    final QNUIMediaPreviewActivity activity;

    PreviewExitListener(QNUIMediaPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPreviewExit(List<MediaInfo> medias) {
        // finished turns true in onDestroy, so an exit reported after destruction does not call
        // finish again.
        if (!activity.finished) {
            activity.finish();
        }
    }
}
