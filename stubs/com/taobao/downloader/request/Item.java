// Stand-in for outside code: file download service (older API), written from its callers.
package com.taobao.downloader.request;

public class Item {
    public String url;
    public String name;
    public String md5;
    public long size;

    public Item() {
    }

    public Item(String url) {
        this.url = url;
    }
}
