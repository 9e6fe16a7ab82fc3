/*
 * Background task that deletes the file behind one local media item, taking the path from the
 * item's inner media bean and handing it to the file utility.
 */
package com.taobao.tixel.magicwand.business.shoothigh;

import com.taobao.tixel.magicwand.business.select.base.model.bean.BaseLocalMediaBean;
import com.taobao.tixel.magicwand.business.select.base.model.bean.LocalMediaShowBean;
import com.taobao.tixel.util.file.FileUtils2;

final class MediaDeleteTask implements Runnable {
    final LocalMediaShowBean mediaBean;

    MediaDeleteTask(LocalMediaShowBean bean) {
        this.mediaBean = bean;
    }

    @Override
    public final void run() {
        LocalMediaShowBean mediaBean = this.mediaBean;
        BaseLocalMediaBean localMediaBean;
        String mediaPath;
        // A null item, or an item with no inner media bean, gives a null path, and that null path
        // is still passed to delete.
        if (mediaBean != null && (localMediaBean = mediaBean.localMediaBean) != null) {
            mediaPath = localMediaBean.mediaPath;
        } else {
            mediaPath = null;
        }

        FileUtils2.delete(mediaPath);
    }
}
