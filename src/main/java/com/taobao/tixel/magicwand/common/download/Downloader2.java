/*
 * Downloads one URL to a given file path through the download library, reporting to a
 * DownloadCallback wrapped in a DownloaderListener.
 */
package com.taobao.tixel.magicwand.common.download;

import android.text.TextUtils;

import com.taobao.tixel.util.file.FileUtils2;

import java.io.File;

public class Downloader2 {

    /**
     * 下载文件
     */
    public int downloadFile(String url, String localPath, DownloadCallback listener) {
        // An empty path fails at once with code "0" and returns 0 without starting a request.
        if (TextUtils.isEmpty(localPath)) {
            if (listener != null) {
                listener.onFail("0", "file download path is null");
            }
            return 0;
        }

        File localFile = new File(localPath);
        // Any file already at the path counts as done: success is reported with that path and 0 is
        // returned.
        if (localFile.exists()) {
            if (listener != null) {
                listener.onSuccess(localPath);
            }
            return 0;
        }
        // The parent folder is created first, because the request names it as the target and the
        // item carries only the file name.
        FileUtils2.ensureParentDir(localPath);

        com.taobao.b.c.c downloadRequest = new com.taobao.b.c.c();
        com.taobao.b.c.d downloadItem = new com.taobao.b.c.d();
        downloadItem.name = localFile.getName();
        downloadItem.url = url;
        downloadRequest.bOH.bizId = "qinpai";
        downloadRequest.bOH.bOM = localFile.getParent(); //下载到指定路径
        downloadRequest.bOH.bOO = false;
        downloadRequest.bOG.add(downloadItem);

        return com.taobao.download.b_2.aec().a(downloadRequest, new DownloaderListener(this, listener));
    }

}
