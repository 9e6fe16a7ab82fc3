// Stand-in for outside code: file download service, written from its callers.
package com.taobao.download.request;

import java.util.ArrayList;
import java.util.List;

public class DownloadRequest {
    public final Param param = new Param();
    public final List<DownloadItem> items = new ArrayList<>();
    /** The same options and items under the names other callers use. */
    public final Param downloadParam = param;
    public final List<DownloadItem> downloadList = items;
}
