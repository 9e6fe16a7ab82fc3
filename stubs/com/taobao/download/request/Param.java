// Stand-in for outside code: file download service, written from its callers.
package com.taobao.download.request;

/** Options of a request. */
public class Param {
    public String bizId;
    /** Directory the items are saved in. */
    public String fileStorePath;
    public boolean useCache = true;
    /** Allowed networks, bit flags; 7 = any. */
    public int network = 7;
    public boolean resumable = true;
    public int priority;
}
