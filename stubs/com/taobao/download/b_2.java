// Stand-in for outside code: the file download service's entry point (short names), on the download stand-in.
package com.taobao.download;

import android.content.Context;

import com.taobao.b.c.b;
import com.taobao.b.c.c;
import com.taobao.b.c.d;
import com.taobao.downloader.Downloader;
import com.taobao.downloader.request.DownloadListener;
import com.taobao.downloader.request.DownloadRequest;
import com.taobao.downloader.request.Item;
import com.taobao.downloader.request.Param;

/** The downloader: runs a request on the app's download manager and reports to the listener. */
public class b_2 {
    private static final b_2 INSTANCE = new b_2();

    /** Lets requests without a folder save under the app's cache folder. */
    public static void init(Context context) {
        Downloader.init(context);
    }

    public static b_2 aec() {
        return INSTANCE;
    }

    /** Starts the request; returns its task id. */
    public int a(c request, final b listener) {
        DownloadRequest r = new DownloadRequest();
        r.downloadParam.bizId = request.bOH.bizId;
        r.downloadParam.fileStorePath = request.bOH.bOM;
        r.downloadParam.useCache = request.bOH.bOO;
        for (d item : request.bOG) {
            Item i = new Item(item.url);
            i.name = item.name;
            i.md5 = item.md5;
            i.size = item.size;
            r.downloadList.add(i);
        }
        return Downloader.getInstance().download(r, new DownloadListener() {
            @Override public void onDownloadError(String url, int errorCode, String message) { listener.onDownloadError(url, errorCode, message); }
            @Override public void onDownloadFinish(String url, String filePath) { listener.onDownloadFinish(url, filePath); }
            @Override public void onDownloadProgress(int progress) { listener.onDownloadProgress(progress); }
            @Override public void onDownloadStateChange(String url, boolean downloading) { listener.onDownloadStateChange(url, downloading); }
            @Override public void onFinish(boolean success) { listener.onFinish(success); }
            @Override public void onNetworkLimit(int state, Param param, NetworkLimitCallback callback) { callback.hint(true); }
        });
    }
}
