/*
 * Initializes the Downloader library with the application context, synchronously on the calling
 * thread.
 */
package com.taobao.tixel.magicwand.common.startup;

import com.taobao.downloader.Downloader;
import com.taobao.tixel.magicwand.base.MagicWandApplication;

class DownloadInitTask {
    void init() {
        Downloader.init(MagicWandApplication.getContext());
    }
}
