/*
 * Downloads a file to a given path through the com.taobao.b library and relays its callbacks to a
 * FileDownloadListener. An empty path fails with code "0", and an existing file succeeds at once;
 * both cases return 0 without starting a download. Otherwise the code builds a request from the
 * file's name, its parent directory and the url, and returns whatever the library call returns.
 */
package com.taobao.taopai.m3u8;

import android.text.TextUtils;

import com.taobao.b.b_2;
import com.taobao.b.c.c;
import com.taobao.b.c.d;
import com.taobao.b.c.e;
import com.taobao.b.c.f;
import com.taobao.tixel.util.a.b;

import java.io.File;

public class FileDownloader {

   public int start(String url,String path, final FileDownloadListener listener){
        if(TextUtils.isEmpty(path)){
            if(listener!=null){
                listener.onFail("0","file download path is null");
            }
            return 0;
        }
        File file = new File(path);
        if(file.exists()){
            if(listener!=null){
                listener.onSuccess(path);
            }
            return 0;
        }
       b.yQ(path);
        d request = new d();
        request.bsI.bizId = "qinpai";
        e preDownloadItem = new e();
        // The target path is split: the file name goes on the item, the parent directory on the
        // request.
        preDownloadItem.name = file.getName();
        preDownloadItem.url = url;
        request.bsI.bsN = file.getParent();
        request.bsI.bsP = false;
        request.bsH.add(preDownloadItem);
        // Only error, progress and finish are passed to the listener, with the error code turned
        // into a string for onFail; state changes, network limits and onFinish are ignored.
        return b_2.SX().a(request, new com.taobao.b.c.b() {
            @Override
            public void onDownloadError(String taskId, int errCode, String msg) {
                if (listener != null) {
                    listener.onFail(String.valueOf(errCode), msg);
                }
            }

            @Override
            public void onDownloadProgress(int progress) {
                if (listener != null) {
                    listener.onProgress(progress);
                }
            }

            @Override
            public void onDownloadFinish(final String taskId, String filePath) {
                if (listener != null) {
                    // The file path given by the library is passed on, not the path argument.
                    listener.onSuccess(filePath);
                }
            }

            public void onDownloadStateChange(String TaskId, boolean isDownloading) {

            }

            public void onNetworkLimit(int reason, f taskInfo, c callback) {

            }

            @Override
            public void onFinish(boolean isSuccess) {

            }
        });
    }

}
