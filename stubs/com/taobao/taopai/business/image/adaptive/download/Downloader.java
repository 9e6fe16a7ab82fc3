// Stand-in for the image SDK's download adapter: fetches a file by URL into a cache file.
package com.taobao.taopai.business.image.adaptive.download;

import java.io.File;

public interface Downloader {

    void download(Options options, DownloadListener listener);

    /** The file a download of {@code options} is (or would be) stored in. */
    File getCacheFile(Options options);
}
