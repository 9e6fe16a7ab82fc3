/*
 * Starts a download of a url to a file path by filling a c request from them and handing it to
 * b_2.aec().a. The JNI entry stores the native callback pointer in a CallbackHolder and reports
 * the outcome through DownloadCallbackAdapter.
 */
package com.taobao.android.librace.resource;

import androidx.annotation.Keep;

import com.taobao.download.b_2;
import com.taobao.b.c.b;
import com.taobao.b.c.c;
import com.taobao.b.c.d;

import java.io.File;

public class RaceDownLoader {

    /**
     * The pointer is cleared before it runs, so a repeated call with the same holder passes 0.
     */
    static void invokeCallback(CallbackHolder holder, String ret) {
        long func = holder.callbackPtr;
        holder.callbackPtr = 0;
        RaceResourceManager.runCallback(func, ret);
    }

    static class CallbackHolder {
        public long callbackPtr = 0;
    }

    public static void download(String url, String path, b callback) {
        c request = new c();
        File zipFile = new File(path);

        // For a path like dir/res.zip, the directory is dir and the item name is res.zip.
        request.bOH.bOM = zipFile.getParent();
        request.bOH.bizId = "race";

        d downloadItem = new d();
        downloadItem.url = url;
        downloadItem.name = zipFile.getName();

        request.bOG.add(downloadItem);

        b_2.aec().a(request, callback);
    }

    @Keep
    public static void downloadJni(String url, String path, long callback) {
        c request = new c();
        File zipFile = new File(path);

        request.bOH.bOM = zipFile.getParent();
        request.bOH.bizId = "race";

        d downloadItem = new d();
        downloadItem.url = url;
        downloadItem.name = zipFile.getName();

        request.bOG.add(downloadItem);

        CallbackHolder callbackHolder = new CallbackHolder();
        callbackHolder.callbackPtr = callback;

        b_2.aec().a(request, new DownloadCallbackAdapter(callbackHolder));
    }


}
