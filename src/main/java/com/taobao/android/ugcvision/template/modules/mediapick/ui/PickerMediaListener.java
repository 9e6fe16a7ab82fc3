/*
 * Listener shared by the video and photo grid pickers. After the parent's e runs, it forwards the
 * item, its index and the picker it belongs to into MediaPickPanel.onMediaPicked.
 */
package com.taobao.android.ugcvision.template.modules.mediapick.ui;

import com.taobao.android.mediapick.IMediaPickClient;
import com.taobao.android.mediapick.l;
import com.taobao.android.mediapick.media.Media;

class PickerMediaListener extends l {
    final MediaPickPanel owner;
    final IMediaPickClient client;

    PickerMediaListener(MediaPickPanel pickPanel, IMediaPickClient iMediaPickClient) {
        owner = pickPanel;
        client = iMediaPickClient;
    }

    @Override
    public void e(Media item, int index) {
        super.e(item, index);
        owner.onMediaPicked(client, item, index);
    }
}
