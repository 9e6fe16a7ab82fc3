/*
 * Receives the result of one material detail request for TemplateDownloader. It clears the
 * downloader's loading flag first, so that a retry through fetchDetail is not dropped. It then
 * passes the detail on or retries.
 */
package com.taobao.tixel.pibusiness.template.detail;

import com.taobao.taopai.material.bean.MaterialDetail;
import com.taobao.taopai.material.request.materialdetail.IMaterialDetailListener;

class MaterialDetailListener implements IMaterialDetailListener {
    final TemplateDownloader downloader;
    final int requestIndex;
    final TemplateDownloader.DetailCallback callback;

    MaterialDetailListener(TemplateDownloader downloader, TemplateDownloader.DetailCallback callback, int requestIndex) {
        this.downloader = downloader;
        this.callback = callback;
        this.requestIndex = requestIndex;
    }

    @Override
    public void onFail(String errorCode, String errorMessage) {
        downloader.detailLoading = false;
        // The counter lives on the downloader, so a failing id is requested four times in all (the
        // first call plus three retries) before onDetailError fires and the count goes back to 0.
        ++downloader.retryCount;
        if (downloader.retryCount > 3) {
            downloader.retryCount = 0;
            callback.onDetailError(errorMessage);

        } else {
            downloader.fetchDetail(requestIndex, callback);
        }

    }

    @Override
    public void onSuccess(MaterialDetail materialDetail) {
        downloader.detailLoading = false;
        downloader.retryCount = 0;
        callback.onDetailReady(materialDetail);
    }
}
