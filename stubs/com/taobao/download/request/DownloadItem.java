// Stand-in for outside code: file download service, written from its callers.
package com.taobao.download.request;

/** One file of a request: where from, the file name to save as, and the expected md5 and size. */
public class DownloadItem {
    public String url;
    public String name;
    public String md5;
    public long size;

    public DownloadItem() {
    }

    public DownloadItem(String url) {
        this.url = url;
    }
}
