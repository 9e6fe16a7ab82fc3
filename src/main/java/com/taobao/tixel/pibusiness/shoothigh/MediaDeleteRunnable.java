/*
 * Removes the media file behind one capture bean when run; the caller picks the thread.
 */
package com.taobao.tixel.pibusiness.shoothigh;

import com.taobao.tixel.pibusiness.select.base.model.bean.LocalMediaShowBean;
import com.taobao.tixel.pifoundation.util.file.FileUtil2;

/**
 * Deletes the file of a removed capture, off the main thread.
 */
final class MediaDeleteRunnable implements Runnable {
    final LocalMediaShowBean mediaBean;

    MediaDeleteRunnable(LocalMediaShowBean bean) {
        this.mediaBean = bean;
    }

    @Override
    public void run() {
        // A null bean or one without local media is skipped, doing nothing.
        if (mediaBean != null && mediaBean.localMediaBean != null) {
            FileUtil2.deleteFile(mediaBean.localMediaBean.mediaPath);
        }
    }
}
