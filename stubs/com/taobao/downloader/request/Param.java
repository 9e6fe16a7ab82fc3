// Stand-in for outside code: file download service (older API), written from its callers.
package com.taobao.downloader.request;

public class Param {
    public String bizId;
    /** Directory the items are saved in; empty = the app cache dir "downloader/<bizId>". */
    public String fileStorePath;
    public boolean useCache = true;
    /** Allowed networks, bit flags; 7 = any. */
    public int network = 7;
    public int priority;
}
