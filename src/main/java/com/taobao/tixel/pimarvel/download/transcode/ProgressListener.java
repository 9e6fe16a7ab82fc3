/*
 * Callback that receives a progress fraction, 1 meaning finished.
 */
package com.taobao.tixel.pimarvel.download.transcode;

public interface ProgressListener {
    void onProgress(float progress);
}
