/*
 * Implements ICloudVideoChooseCallback and keeps a reference to the CloudAlbumSelectPresenter that
 * created it, but overrides no methods of its own.
 */
package com.taobao.tixel.pibusiness.creator.cloud.album;

import com.taobao.qianniu.framework.cloud.video.ICloudVideoChooseCallback;

public final class AlbumChooseCallback implements ICloudVideoChooseCallback {
    final CloudAlbumSelectPresenter owner;

    AlbumChooseCallback(CloudAlbumSelectPresenter cloudAlbumSelectPresenter) {
        this.owner = cloudAlbumSelectPresenter;
    }
}
