// Stand-in for the image SDK's download listener.
package com.taobao.taopai.business.image.adaptive.download;

public interface DownloadListener {

    void onDownloadError(String url, String message);

    void onDownloadFinish(String url, String localPath);
}
