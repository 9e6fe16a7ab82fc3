/*
 * Callbacks from the folder picker: a bucket was chosen, or its list was shown or hidden.
 */
package com.taobao.tixel.magicwand.business.select.base.classify;

import com.taobao.tixel.magicwand.business.select.base.model.bean.MediaBucketBean;

public interface FolderListener {
    void onFolderSelected(MediaBucketBean bucketBean);

    void onFolderToggled(boolean isShow);
}
