/*
 * Receives the result of one template-detail request for TemplateMaterialLoader, clears its
 * in-flight flag, and either hands the detail to the callback or retries.
 */
package com.taobao.tixel.magicwand.business.templatedetail;

import com.taobao.taopai.material.bean.MaterialDetail;
import com.taobao.taopai.material.request.materialdetail.IMaterialDetailListener;

class DetailListenerAdapter implements IMaterialDetailListener {
    final TemplateMaterialLoader loader;
    final int tid;
    final TemplateMaterialLoader.DetailCallback callback;

    DetailListenerAdapter(TemplateMaterialLoader loader, TemplateMaterialLoader.DetailCallback callback, int tid) {
      this.loader = loader;
      this.callback = callback;
      this.tid = tid;
    }

    @Override
    public void onFail(String code, String message) {
      // The flag is cleared first, otherwise loadDetail would return early. Failures one to three
      // call loadDetail again; the fourth resets the count and reports the message, so at most
      // four requests are made.
      loader.isLoadingDetail = false;
      loader.detailRetryCount++;
      if (loader.detailRetryCount > 3) {
        loader.detailRetryCount = 0;
        callback.onDetailError(message);
      } else {
        loader.loadDetail(tid, callback);
      }
    }

    @Override
    public void onSuccess(MaterialDetail materialDetail) {
      loader.isLoadingDetail = false;
      loader.detailRetryCount = 0;
      callback.onDetailLoaded(materialDetail);
    }
  }
