package com.taobao.tixel.pimarvel.download;

import android.text.TextUtils;

import com.taobao.download.b_2;
import com.taobao.b.c.c;
import com.taobao.b.c.d;
import com.taobao.tixel.pifoundation.util.file.FileUtil2;

import java.io.File;

/**
 * 封装下载接口便于业务使用
 */

public class FileDownloader {

    /**
     * Returns 0 when no request is made; otherwise returns the value from a.
     */
    public int downloadFile(String url, String saveFilePath, final DownloadCallback callback) {

        // An empty or null path fails at once with code "0".
        if (TextUtils.isEmpty(saveFilePath)) {
            if (null != callback) {
                callback.onFail("0", "file download path is null");
            }
            return 0;
        }

        File file = new File(saveFilePath);
        // An existing file counts as success, and nothing is downloaded.
        if (file.exists()) {
            if (null != callback) {
                callback.onSuccess(saveFilePath);
            }
            return 0;
        }

        FileUtil2.prepareFile(saveFilePath);
        c request = new c();
        request.bOH.bizId = "qinpai";

        d downloadItem = new d();
        // The target is split into its parent directory and file name.
        downloadItem.name = file.getName();
        downloadItem.url = url;
        request.bOH.bOM = file.getParent();
        request.bOH.bOO = false;
        request.bOG.add(downloadItem);

        return b_2.aec().a(request, new DownloadListenerAdapter(this, callback));
    }
}
