/*
 * Downloads one URL to a given path through the download library. It short-circuits when the path
 * is empty or the file already exists. Results come back through DownloadCallback via
 * DownloadListenerAdapter.
 */
package com.taobao.tixel.pimarvel.download;

import android.text.TextUtils;

import com.taobao.download.DownloadManager2;
import com.taobao.download.request.DownloadItem;
import com.taobao.download.request.DownloadRequest;
import com.taobao.tixel.pifoundation.util.file.FileUtil2;

import java.io.File;

/**
 * 封装下载接口便于业务使用
 */

public class FileDownloader {

    public int downloadFile(String url, String saveFilePath, final DownloadCallback callback) {

        if (TextUtils.isEmpty(saveFilePath)) {
            if (null != callback) {
                callback.onFail("0", "file download path is null");
            }
            return 0;
        }

        File file = new File(saveFilePath);
        // Any existing file, even an incomplete one, is reported as success without a network
        // request.
        if (file.exists()) {
            if (null != callback) {
                callback.onSuccess(saveFilePath);
            }
            return 0;
        }

        FileUtil2.prepareFile(saveFilePath);
        DownloadRequest request = new DownloadRequest();
        request.param.bizId = "qinpai";

        DownloadItem downloadItem = new DownloadItem();
        downloadItem.name = file.getName();
        downloadItem.url = url;
        // The library receives the directory and the file name separately, both split from
        // saveFilePath.
        request.param.fileStorePath = file.getParent();
        request.param.useCache = false;
        request.items.add(downloadItem);

        return DownloadManager2.getInstance().download(request, new DownloadListenerAdapter(this, callback));
    }
}
