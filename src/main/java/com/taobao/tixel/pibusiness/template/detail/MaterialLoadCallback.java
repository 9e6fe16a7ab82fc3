/*
 * Forwards the result of a detail fetch to the manager and the listener. On both outcomes it
 * clears the manager's loading flag, so a later loadTemplate can start a new fetch.
 */
package com.taobao.tixel.pibusiness.template.detail;

import com.taobao.taopai.material.bean.MaterialDetail;

class MaterialLoadCallback implements TemplateDownloader.DetailCallback{

    final TemplateDetailManager manager;
    final TemplateDetailManager.TemplateDetailListener listener;

    MaterialLoadCallback(TemplateDetailManager manager, TemplateDetailManager.TemplateDetailListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void onDetailError(String errorMsg) {
        manager.loading = false;
        listener.onLoadFailed(errorMsg);
    }

    @Override
    public void onDetailReady(MaterialDetail detail) {
        // The detail is stored before the listener runs, so onMaterialReady can go on to call
        // requestMaterialDetail.
        manager.mMaterialDetail = detail;
        manager.loading = false;
        listener.onMaterialReady(detail);
    }
}
