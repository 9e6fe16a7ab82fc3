/*
 * Listener for the folder picker. After the parent's e runs, an item that is a MediaBucket closes
 * the folder list and has the panel's bucket selector load that bucket. Any other item is ignored.
 */
package com.taobao.android.ugcvision.template.modules.mediapick.ui;

import com.taobao.android.mediapick.l;
import com.taobao.android.mediapick.media.Media;
import com.taobao.android.mediapick.media.MediaBucket;

class FolderMediaListener extends l {
    final MediaPickPanel owner;

    FolderMediaListener(MediaPickPanel pickPanel) {
        owner = pickPanel;
    }

    @Override
    public void e(Media item, int index) {
        super.e(item, index);
        if (!(item instanceof MediaBucket)) {
            return;
        }
        owner.animateFolderList(false);

        // bucketSelector must already be set through setBucketSelector; it is used here without a
        // null check.
        owner.bucketSelector.loadBucket((MediaBucket) item);
    }

}
